/*
 * Keeps reporting and logging state as observable fields on one shared ViewModel: two on/off
 * switches, the last report time, success and failure counters, a retry switch and a list of saved
 * reports. The constructor gives every field a starting value (false, 0L, 0 or an empty list), so
 * observers never see null at first. getInstance caches its provider the same way the style
 * ViewModel does.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.livedata.DistinctLiveData;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.ReportSaveBean;

import java.util.ArrayList;
import java.util.List;

public class ReportViewModel extends ViewModel {
    public ReportViewModel() {
        reportEnabled = new DistinctLiveData<>(false);

        logEnabled = new DistinctLiveData<>(false);

        lastReportTime = new DistinctLiveData<>(0L);

        reportCount = new DistinctLiveData<>(0);

        failedCount = new DistinctLiveData<>(0);

        retryEnabled = new DistinctLiveData<>(false);

        // Each instance gets its own new empty ArrayList as the starting list.
        reportSaves = new DistinctLiveData<List<ReportSaveBean>>(new ArrayList<>());
    }

    public final DistinctLiveData<Boolean> reportEnabled;

    public final DistinctLiveData<Boolean> logEnabled;

    public final DistinctLiveData<Long> lastReportTime;

    public final DistinctLiveData<Integer> reportCount;

    public final DistinctLiveData<Integer> failedCount;

    public final DistinctLiveData<Boolean> retryEnabled;

    public final DistinctLiveData<List<ReportSaveBean>> reportSaves;

    private static ViewModelProvider provider;

    /**
     * The static provider is built once from App.appContext, which must be a ViewModelStoreOwner,
     * so callers share the one instance in that store.
     */
    public static ReportViewModel getInstance() {
        if (provider == null) {
            provider = new ViewModelProvider((ViewModelStoreOwner) App.appContext);
        }
        ReportViewModel vm = provider.get(ReportViewModel.class);
        return vm;
    }
}
