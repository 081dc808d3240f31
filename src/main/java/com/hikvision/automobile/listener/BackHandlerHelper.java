package com.hikvision.automobile.listener;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Offers a back press to the fragments of an activity or of a fragment, the most recently added
 * first. Only a visible fragment that implements FragmentBackHandler can take it.
 */
public class BackHandlerHelper {

    private BackHandlerHelper() {
    }

    /**
     * @return true when one of the activity's fragments handled the back press
     */
    public static boolean handleBackPress(@NonNull FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * @return true when one of the fragment's child fragments handled the back press
     */
    public static boolean handleBackPress(@NonNull Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(@NonNull FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (isFragmentBackHandled(fragments.get(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFragmentBackHandled(Fragment fragment) {
        return fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof FragmentBackHandler
                && ((FragmentBackHandler) fragment).onBackPressed();
    }
}
