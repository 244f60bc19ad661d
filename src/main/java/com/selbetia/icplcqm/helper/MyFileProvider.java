/*
 * Adds no behavior of its own and inherits all file sharing from FileProvider.
 */
package com.selbetia.icplcqm.helper;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
    // Leave Empty
}
