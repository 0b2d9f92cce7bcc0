/*
 * Static wrapper over Files.createSymbolicLink: path is the link to create, path2 its target, and
 * any failure surfaces as IOException.
 */
package app.files;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public final class SymlinkCreator {
    public static void createSymlink(Path path, Path path2, FileAttribute[] fileAttributeArr) throws IOException {
        Files.createSymbolicLink(path, path2, fileAttributeArr);
    }
}
