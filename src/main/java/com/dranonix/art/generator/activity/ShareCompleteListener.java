package com.dranonix.art.generator.activity;

/**
 * Told by ShareHelper once the save page's share sheet has opened (or the share failed): the share
 * sheet takes it from there, so the page has nothing more to do, as the other save pages' share
 * callbacks (AiDreamSaveActivity.onShareDone).
 */
class ShareCompleteListener implements Runnable {
    ShareCompleteListener(GenerativeSaveActivity activity) {
    }

    @Override
    public void run() {
        // nothing left for the page: the share sheet is the user's
    }
}
