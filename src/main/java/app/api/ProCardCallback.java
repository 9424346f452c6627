/*
 * Receives an integer code and a QueryProCardResponseV2 in one callback.
 */
package app.api;

import com.dranonix.art.generator.bean.procard.QueryProCardResponseV2;

public interface ProCardCallback {
    void onResult(int code, QueryProCardResponseV2 response);
}
