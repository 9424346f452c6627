/*
 * Download outcome given to listeners, with ING while running.
 */
package com.dranonix.art.generator.utils.download;

public enum DownloadState {
    SUCCESS, FAIL, ING, INVALID_URL
}
