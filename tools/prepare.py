#!/usr/bin/env python3
"""Prepares a Maven build of the app (run by pom.xml in generate-sources; argument: the build folder).

1. Copies src/main/java less the files on build-excludes.txt (or on the list that $EXCLUDES names) to <build>/build-src,
   with the BuildConfig class of the app's package.
2. Unpacks the AARs that maven-dependency-plugin copied to <build>/aars: classes.jar and libs/*.jar into <build>/classes
   (test AARs into <build>/test-classes), res/ into <build>/aar-res with the rewrites Debian's aapt (v1) needs.
3. Runs aapt over src/main/res and every AAR's res: R.java for the app's two packages and each library package, compiled
   into <build>/classes, and the resource table <build>/resources.ap_ that Robolectric reads
   (com/android/tools/test_config.properties on the test class path).
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target'))
APP_PACKAGE = 'io.appmaster.demo'
EXTRA_APP_PACKAGES = ['io.appmaster.ui', 'io.appmasterapp.sdk']
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
TEST_AARS = ('androidx/test/', 'androidx/test/espresso/')
ANDROID_NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'
APP_NS = 'xmlns:app="http://schemas.android.com/apk/res-auto"'


def log(msg):
    print('[prepare] ' + msg, flush=True)


def copy_sources():
    excludes_file = os.environ.get('EXCLUDES') or os.path.join(ROOT, 'build-excludes.txt')
    excluded = set()
    if os.path.exists(excludes_file):
        for line in open(excludes_file):
            line = line.strip()
            if line and not line.startswith('#'):
                excluded.add(line)
    src = os.path.join(ROOT, 'src/main/java')
    dst = os.path.join(BUILD, 'build-src')
    shutil.rmtree(dst, ignore_errors=True)
    count = 0
    for d, _, names in os.walk(src):
        for n in names:
            full = os.path.join(d, n)
            rel = os.path.relpath(full, src)
            if rel in excluded:
                continue
            target = os.path.join(dst, rel)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            shutil.copy2(full, target)
            count += 1
    # the app module's BuildConfig, as the Android build generates it
    config = os.path.join(dst, *APP_PACKAGE.split('.'), 'BuildConfig.java')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write(f'package {APP_PACKAGE};\n\npublic final class BuildConfig {{\n'
                '  public static final boolean DEBUG = false;\n\n'
                f'  public static final String APPLICATION_ID = "{APP_PACKAGE}";\n\n'
                '  public static final String BUILD_TYPE = "release";\n}\n')
    log(f'{count} source files in the build, {len(excluded)} left out ({os.path.relpath(excludes_file, ROOT)})')


def find_aars():
    base = os.path.join(BUILD, 'aars')
    found = []
    for d, _, names in os.walk(base):
        for n in names:
            if n.endswith('.aar'):
                found.append(os.path.join(d, n))
    return sorted(found)


def unpack_aars(aars):
    """Unzips each AAR once into <build>/aar/<repository path>; returns [(folder, is_test)]."""
    folders = []
    for aar in aars:
        rel = os.path.relpath(aar, os.path.join(BUILD, 'aars'))
        folder = os.path.join(BUILD, 'aar', rel[:-4])
        is_test = rel.startswith(TEST_AARS)
        stamp = os.path.join(folder, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(folder, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(folder)
            classes = os.path.join(BUILD, 'test-classes' if is_test else 'classes')
            jars = [os.path.join(folder, 'classes.jar')]
            libs = os.path.join(folder, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for info in z.infolist():
                            name = info.filename
                            if not (info.is_dir() or name == 'META-INF/MANIFEST.MF'
                                    or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', name)):
                                z.extract(info, classes)
            open(stamp, 'w').close()
        folders.append((folder, is_test))
    return folders


def manifest_package(folder):
    path = os.path.join(folder, 'AndroidManifest.xml')
    if not os.path.exists(path):
        return None
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


MACRO = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
ANDROID_ATTR = re.compile(r'<attr\b[^>]*name="android:[^"]+"[^>]*>')
PERCENT_DIMEN = re.compile(r'<dimen name="([^"]+)">([^<]*%)</dimen>')
SYSTEM_COLOR = re.compile(r'@android:color/(system_[A-Za-z0-9_]+)')


def rewrite_res(folder, system_colors):
    """Copies an AAR's res/ to <build>/aar-res with the rewrites aapt v1 needs; returns the copy's path or None."""
    res = os.path.join(folder, 'res')
    if not os.path.isdir(res):
        return None
    out = os.path.join(BUILD, 'aar-res', os.path.relpath(folder, os.path.join(BUILD, 'aar')), 'res')
    stamp = out + '.done'
    if os.path.exists(stamp):
        for line in open(stamp):
            if line.strip():
                system_colors.add(line.strip())
        return out
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    files = []
    for d, _, names in os.walk(res):
        for n in names:
            files.append(os.path.join(d, n))
    macros = {}
    for f in files:
        if f.endswith('.xml') and os.path.basename(os.path.dirname(f)).startswith('values'):
            for name, value in MACRO.findall(open(f, encoding='utf-8').read()):
                macros[name] = value.strip()
    colors = set()
    for f in files:
        target = os.path.join(out, os.path.relpath(f, res))
        os.makedirs(os.path.dirname(target), exist_ok=True)
        if not f.endswith('.xml'):
            shutil.copy2(f, target)
            continue
        text = open(f, encoding='utf-8').read()
        is_values = os.path.basename(os.path.dirname(f)).startswith('values')
        # 1. <id name=...> is newer syntax
        text = text.replace('<id name=', '<item type="id" name=').replace('</id>', '</item>')
        # 2. macros, resolved at their uses
        text = MACRO.sub('', text)
        for _ in range(3):
            text = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        # 3. framework attrs redeclared with a format
        text = ANDROID_ATTR.sub(lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
        # 4. android:lStar (API 31) is not in the framework table aapt reads
        if is_values:
            text = text.replace('name="android:lStar"', 'name="android_lStar"')
        elif 'android:lStar=' in text:
            text = text.replace('android:lStar=', 'app:android_lStar=')
            if APP_NS not in text:
                text = text.replace(ANDROID_NS, ANDROID_NS + ' ' + APP_NS, 1)
        # 5. API 31+ system colours
        colors.update(SYSTEM_COLOR.findall(text))
        text = SYSTEM_COLOR.sub(r'@color/android_\1', text)
        # 6. ids used before they are declared
        if not is_values:
            text = text.replace('="@id/', '="@+id/')
        # 7. percent dimens
        text = PERCENT_DIMEN.sub(r'<item name="\1" type="dimen">\2</item>', text)
        open(target, 'w', encoding='utf-8').write(text)
    with open(stamp, 'w') as s:
        s.write('\n'.join(sorted(colors)))
    system_colors.update(colors)
    return out


def system_color_value(name):
    """A stand-in for an API 31+ dynamic colour: tonal step from its number, accent hue for accent/primary roles."""
    m = re.search(r'_(\d+)$', name)
    step = int(m.group(1)) if m else (900 if 'on_' in name or 'dark' in name else 100)
    light = max(0, min(255, int(255 * (1 - step / 1000))))
    if 'accent' in name or 'primary' in name:
        return '#FF%02X%02X%02X' % (max(0, light - 60), max(0, light - 80), light)
    return '#FF%02X%02X%02X' % (light, light, light)


def generated_res(system_colors):
    out = os.path.join(BUILD, 'generated-res', 'res')
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>',
             '    <attr name="android_lStar" format="float"/>']
    for c in sorted(system_colors):
        lines.append(f'    <color name="android_{c}">{system_color_value(c)}</color>')
    lines.append('</resources>')
    write_if_changed(os.path.join(out, 'values', 'generated.xml'), '\n'.join(lines) + '\n')
    return out


def app_manifest():
    src = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    text = open(src, encoding='utf-8').read() if os.path.exists(src) else \
        f'<manifest {ANDROID_NS} package="{APP_PACKAGE}"><application/></manifest>\n'
    text = text.replace('${applicationId}', APP_PACKAGE)
    out = os.path.join(BUILD, 'AndroidManifest.xml')
    write_if_changed(out, text)
    return out


def write_if_changed(path, text):
    """Keeps the file's time when its text is the same, so aapt.stamp sees nothing new."""
    if not os.path.exists(path) or open(path, encoding='utf-8').read() != text:
        open(path, 'w', encoding='utf-8').write(text)


def tree_digest(paths):
    h = hashlib.sha1()
    for p in paths:
        if os.path.isfile(p):
            h.update(f'{p}:{os.path.getmtime(p)}'.encode())
            continue
        for d, _, names in sorted(os.walk(p)):
            for n in sorted(names):
                f = os.path.join(d, n)
                h.update(f'{f}:{os.path.getmtime(f)}'.encode())
    return h.hexdigest()


def run_aapt(manifest, res_dirs, packages):
    gen = os.path.join(BUILD, 'generated-sources', 'r')
    apk = os.path.join(BUILD, 'resources.ap_')
    stamp = os.path.join(BUILD, 'aapt.stamp')
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    digest = tree_digest([manifest, assets] + res_dirs) + ':'.join(packages)
    if os.path.exists(stamp) and open(stamp).read() == digest and os.path.exists(apk):
        log('resources unchanged')
        return apk
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK_RES, '-J', gen, '-F', apk, '--extra-packages', ':'.join(packages)]
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    log(f'aapt over {len(res_dirs)} res folders')
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')
    # R.java with its comments is ~4x larger; javac reads it faster without them
    sources = []
    for d, _, names in os.walk(gen):
        for n in names:
            if n == 'R.java':
                f = os.path.join(d, n)
                text = open(f, encoding='utf-8').read()
                text = re.sub(r'/\*.*?\*/', '', text, flags=re.S)
                text = '\n'.join(l for l in text.split('\n') if l.strip())
                open(f, 'w', encoding='utf-8').write(text)
                sources.append(f)
    log(f'javac {len(sources)} R classes')
    classes = os.path.join(BUILD, 'classes')
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-J-Xmx4g', '--release', '17', '-d', classes] + sources,
                   check=True)
    open(stamp, 'w').write(digest)
    return apk


def write_test_config(manifest, apk):
    folder = os.path.join(BUILD, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\n')
        f.write(f'android_resource_apk={apk}\n')
        f.write(f'android_custom_package={APP_PACKAGE}\n')


def main():
    os.makedirs(os.path.join(BUILD, 'classes'), exist_ok=True)
    os.makedirs(os.path.join(BUILD, 'test-classes'), exist_ok=True)
    copy_sources()
    folders = unpack_aars(find_aars())
    system_colors = set()
    res_dirs, packages = [], list(EXTRA_APP_PACKAGES)
    for folder, is_test in folders:
        if is_test:
            continue
        r = rewrite_res(folder, system_colors)
        package = manifest_package(folder)
        if package and package not in packages and package != APP_PACKAGE:
            packages.append(package)
        if r:
            res_dirs.append(r)
    app_res = os.path.join(ROOT, 'src/main/res')
    dirs = ([app_res] if os.path.isdir(app_res) else []) + res_dirs + [generated_res(system_colors)]
    manifest = app_manifest()
    apk = run_aapt(manifest, dirs, packages)
    write_test_config(manifest, apk)


if __name__ == '__main__':
    main()
