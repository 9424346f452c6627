/*
 * Holds a single LiveData list of report entries from a report query response, for screens to
 * observe and fill.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.http.response.ReportQueryListResponse;

import java.util.List;

public class ReportListViewModel extends ViewModel {
    public MutableLiveData<List<ReportQueryListResponse.ReportInfoVO>> reportList = new MutableLiveData<>();

}
