/*
 * Holds a reportId and a boxed reportSuccess flag, which is null rather than false when its key is
 * missing.
 */
package com.dranonix.art.generator.http.response;

public class ReportTaskResponse {

    public String reportId;
    public Boolean reportSuccess;
}
