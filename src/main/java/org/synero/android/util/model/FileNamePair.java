/*
 * Pairs a name with a File by fixing NamePair's value type.
 */
package org.synero.android.util.model;

import java.io.File;

public class FileNamePair extends NamePair<File> {
    public FileNamePair(String name, File value) {
        super(name, value);
    }
}
