package com.dranonix.art.generator.vm;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

/**
 * The signed-in user's state as screens read it: VIP status (kept by {@link VipViewModel}), a
 * user-state event fired whenever that status is refreshed, and the prompt-expansion card flags.
 */
public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    /** VIP status, the same holder as VipViewModel's. */
    public final DistinctLiveData<Boolean> vipStatus;
    /** Fires each time the user's VIP state is refreshed. */
    public final EventLiveData<Boolean> userStateLiveData;
    /** Whether the user holds a pro card for prompt expansion (charged per use instead of free times). */
    public final DistinctLiveData<Boolean> ldProCard = new DistinctLiveData<>(false);
    /** Set once a free prompt expansion has succeeded. */
    public final DistinctLiveData<Boolean> ldSuccessTime = new DistinctLiveData<>(false);
    /** Set when the free image-to-text trial is switched off for this user. */
    public final DistinctLiveData<Boolean> freeTrialDisabled = new DistinctLiveData<>(false);

    private UserInfoManager() {
        VipViewModel vipViewModel = VipViewModel.getInstance();
        vipStatus = vipViewModel.vipStatus;
        userStateLiveData = vipViewModel.vipEvent;
    }

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return VipViewModel.getInstance().isVipUser();
    }
}
