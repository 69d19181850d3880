/*
 * Turns one OAID result into a main-thread broadcast: it posts to DeviceInfo.MAIN_HANDLER, passes
 * the same result to every listener queued in info.oaidListeners until the queue is empty, and
 * then releases one permit on info.oaidSemaphore. Each listener runs inside its own try, so an
 * exception in one still lets the rest run.
 */
package com.brivovex.sdk.union.common;

class OaidResultListener implements DeviceInfo.OaidGetListener {
    final DeviceInfo info;

    OaidResultListener(DeviceInfo info) {
        this.info = info;
    }

    @Override
    public void result(final boolean success, final String oaid, final String androidId) {
        DeviceInfo.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (info.oaidListeners.size() > 0) {
                    // Polling rather than iterating lets listeners added during the drain still be
                    // served in the same pass.
                    DeviceInfo.OaidGetListener listener = info.oaidListeners.poll();
                    if (listener == null) {
                        return;
                    }
                    do {
                        try {
                            listener.result(success, oaid, androidId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while ((listener = info.oaidListeners.poll()) != null);
                }
                // Released even when the queue was empty.
                info.oaidSemaphore.release(1);
            }
        });
    }
}
