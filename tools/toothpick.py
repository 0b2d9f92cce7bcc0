#!/usr/bin/env python3
"""Toothpick factories and member injectors for the compiled Kotlin classes.

Toothpick finds `X__Factory` / `X__MemberInjector` by name; toothpick-compiler (an annotation processor) writes them, but
javac runs processors over Java sources only. javac also processes classes named on its command line, so this runs it over
the compiled Kotlin classes that carry @Inject, writing the generated classes into the build's classes. Classes whose
factory the tree keeps as source are skipped.

usage: toothpick.py BUILD_DIR CLASSPATH
"""
import os
import re
import subprocess
import sys

build, classpath = sys.argv[1], sys.argv[2]
processors = 'toothpick.compiler.factory.FactoryProcessor,toothpick.compiler.memberinjector.MemberInjectorProcessor'
src = os.path.join(build, 'build-src')
names = []
for root, _, files in os.walk(src):
    for f in files:
        if not f.endswith('.kt'):
            continue
        text = open(os.path.join(root, f), encoding='utf-8').read()
        if '@Inject' not in text:
            continue
        pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
        for cls in re.findall(r'^(?:[a-z]+\s+)*class\s+(\w+)', text, re.M):
            if not os.path.exists(os.path.join(root, cls + '__Factory.java')):
                names.append((pkg.group(1) + '.' if pkg else '') + cls)
if names:
    gen = os.path.join(build, 'generated-sources', 'toothpick')
    os.makedirs(gen, exist_ok=True)
    subprocess.check_call(['javac', '-nowarn', '-implicit:none', '-processor', processors, '-cp', classpath, '-d', os.path.join(build, 'classes'),
                           '-s', gen] + sorted(names))
