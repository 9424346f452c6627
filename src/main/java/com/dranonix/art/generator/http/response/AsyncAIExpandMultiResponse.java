/*
 * Response of a batch expansion submit, holding updated card messages next to a list of ComfyUI
 * task entries.
 */
package com.dranonix.art.generator.http.response;

import com.dranonix.art.generator.bean.procard.QueryProCardResponseV2;

import java.util.List;

public class AsyncAIExpandMultiResponse {
    public List<QueryProCardResponseV2.CardMessage> cards;
    public List<AsyncDreamComfyUIResponse> taskInfos;
}
