/*
 * STAND-IN for RxPermissions (com.tbruyelle.rxpermissions2, served only by JitPack): asks the system for runtime
 * permissions through a headless fragment and emits one Permission per name, granted ones at once, the others
 * when the system answers the request.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) { this.activity = activity; }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<String>();
                for (String p : permissions) {
                    // Unlike RxPermissions, nothing checks for Android 6.0 first. Granted
                    // permissions are also emitted ahead of the others, not in the order they were
                    // asked.
                    if (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) emitter.onNext(new Permission(p, true));
                    else missing.add(p);
                }
                if (missing.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                FragmentManager fm = activity.getFragmentManager();
                RequestFragment f = (RequestFragment) fm.findFragmentByTag(TAG);
                if (f == null) {
                    f = new RequestFragment();
                    fm.beginTransaction().add(f, TAG).commitNow();
                }
                // A second request made before the first is answered replaces this emitter, so the
                // first request never completes.
                f.emitter = emitter;
                f.requestPermissions(missing.toArray(new String[0]), 42);
            }
        });
    }

    /** Receives the system's answer to a request. */
    public static class RequestFragment extends Fragment {
        ObservableEmitter<Permission> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (emitter == null) return;
            for (int i = 0; i < permissions.length; i++) {
                emitter.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            emitter.onComplete();
            emitter = null;
        }
    }
}
