/*
 * Process-wide singleton that returns BaseFragment instances by class and remembers the most
 * recently returned one as current. It can cache instances in a static SoftReferenceMap keyed by
 * simple class name. Each getFragment call pauses the previous current fragment before replacing
 * it.
 */
package com.melvebex.weiwo;

import com.melvebex.weiwo.util.SoftReferenceMap;

import java.util.Map;

public class FragmentFactory {

    private BaseFragment currentFragment;

    private static FragmentFactory fragmentManager;

    private static Map<String, BaseFragment> fragmentCacheMap = new SoftReferenceMap<String, BaseFragment>();


    private FragmentFactory() {

    }

    public static FragmentFactory getInstance() {

        if (fragmentManager == null) {
            fragmentManager = new FragmentFactory();
        }

        return fragmentManager;
    }

    public BaseFragment getFragment(Class<? extends BaseFragment> cls) {

        return getFragment(cls, true);
    }

    /**
     * The cache key is getSimpleName. A new instance needs a public no-arg constructor; if
     * reflection fails, the exception is printed and null is returned and becomes current. With
     * isMember false the instance is never cached.
     */
    public BaseFragment getFragment(Class<? extends BaseFragment> cls, boolean isMember) {
        String className = cls.getSimpleName();
        BaseFragment fragment = null;
        if (fragmentCacheMap.containsKey(className)) {
            fragment = fragmentCacheMap.get(className);
        } else {
            try {
                fragment = cls.getConstructor().newInstance();
                if (isMember) {
                    fragmentCacheMap.put(className, fragment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (currentFragment != null) {
            // onPause is called directly on the outgoing fragment, not through a FragmentManager
            // transaction.
            currentFragment.onPause();
        }
        currentFragment = fragment;
        return fragment;
    }

    public BaseFragment getCurrentFragment() {

        return currentFragment;
    }

    public void clear() {

        if (fragmentCacheMap != null) {
            fragmentCacheMap.clear();
        }
        if (currentFragment != null) {
            currentFragment = null;
        }
    }
}
