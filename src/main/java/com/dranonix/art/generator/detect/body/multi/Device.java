/*
 * Enumerates three device choices: CPU, NNAPI and GPU.
 */
package com.dranonix.art.generator.detect.body.multi;

public enum Device {
    CPU,
    NNAPI,
    GPU
}
