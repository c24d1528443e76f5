/*
 * Empty subclass of the support library FileProvider, adding no behavior of its own.
 */
package com.synero.strongim.util;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
