/*
 * Swaps screens in one container, keyed by string tags, and remembers the current and previous
 * tag. All state is static, so init must run first with the context, fragment manager and
 * container id, and every instance from getInstance shares that state. Each changeFragment
 * overload works the same way: it detaches the current fragment if the tag differs, looks up or
 * builds the target, attaches or adds it, then commits. Detach, attach and add all queue on one
 * shared transaction that ensureTransaction opens on demand and commitTransactions commits and
 * clears. The ads manager is told the new tag on each switch.
 */
package com.quavabex.fragments;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.quavabex.alarmview.AlarmFragment;
import com.quavabex.alarmview.AlarmPreferencesFragment;
import com.quavabex.fragments.news.NewsFragmentList;
import com.quavabex.fragments.wizard.FragmentWizard1;
import com.quavabex.fragments.wizard.FragmentWizard2;
import com.quavabex.fragments.wizard.FragmentWizardSettings;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.volley.VolleySingleton;

public class AwFragmentChangerNew {

    public static final String HOME_FRAGMENT_TAG = "main_fragment";
    public static final String LIST_FAVOURITE_FRAGMENT_TAG = "list_favourite_fragment";
    public static final String LIST_ALARM_FRAGMENT_TAG = "list_alarm_fragment";
    public static final String HOUR_BY_HOUR_INT_FRAGMENT_TAG = "hbhi_fragment";
    public static final String LIFE_STYLE_FRAGMENT_TAG = "lifestyle_fragment";
    public static final String NEWS_FRAGMENT_TAG = "news_fragment";
    public static final String WEB_VIEW_FRAGMET = "web_view_fragment";
    public static final String ADD_FAVOURITE_FRAGMENT_TAG = "add_favourite_fragment";
    public static final String START_WIZERD_ACTIVITY = "start_app";
    public static final String FAVOURITE_FRAGMENT_SEARCH_TAG = "favourite_fragment_search";
    public static final String START_WIZERD_FRAGMENT_1 = "step_wizerd_1";
    public static final String ADD_ALARM_FRAGMENT_TAG = "add_alarm_fragment";
    public static final String UPDATE_FRAGMENT_TAG = "update";
    public static final String START_WIZERD_FRAGMENT_2 = "step_wizerd_2";
    public static final String START_WIZERD_SETTINGS = "wizard_settings";
    public static final String SETTINGS_FRAGMENT = "settings_fragment";
    public static final String FIVE_DAYS_DETAILS_FRAGMENT = "five_days_details_fragment";

    private static Context mContext;
    private static FragmentManager mFragmentManager;
    private static int mContentContainer;
    /**
     * Pending transaction shared by the queue helpers. It is null after a commit until
     * ensureTransaction opens a new one.
     */
    private static FragmentTransaction mFragmentTransaction;

    private static AwFragmentChangerNew mInstance = null;
    /**
     * Starts at the home tag, so the first switch detaches the home fragment if the manager holds
     * one.
     */
    private static String mCurrentFragmentTag = HOME_FRAGMENT_TAG;
    private static String mLastFragmentTag = HOME_FRAGMENT_TAG;

    /**
     * The instance has no fields of its own and only gives access to the static state, so it can
     * be taken before init, but the switch methods need init to have run.
     */
    public static AwFragmentChangerNew getInstance ()
    {
        if (mInstance == null)
        {
            mInstance = new AwFragmentChangerNew();
        }

        return mInstance;
    }

    @SuppressLint("CommitTransaction")
    public static void init (Context context, FragmentManager fragmentManager, int contentFrame)
    {
        mContext = context;
        mFragmentManager = fragmentManager;
        // Opened here without the fade transition; ensureTransaction reuses it, so the first
        // switch queues onto it and commits it.
        mFragmentTransaction = fragmentManager.beginTransaction();
        mContentContainer = contentFrame;
    }

    private AwFragmentChangerNew ()
    {}

    public void setLastFragmentTag (String tag)
    {
        mLastFragmentTag = tag;
    }
    public String getLastFragmentTag ()
    {
        return mLastFragmentTag;
    }
    public String getCurrentTag ()
    {
        return mCurrentFragmentTag;
    }

    // -------- Public Method =============================
    public void changeFragment (String tag)
    {
        // When the wizard-on-start preference is set, pending Volley requests tagged with this
        // context are cancelled. Any exception from the check or the cancel is ignored so the
        // switch still goes ahead.
        try {
            if (AWSharedPrereferance.getWeatherWizerdOnStart(mContext)) {
                VolleySingleton.getInstance(mContext).getRequestQueue().cancelAll(mContext);
            }
        } catch (Exception e) {

        }

        // Repeating the current tag detaches nothing. For example, HOME to HOME leaves the
        // fragment attached, attachFragment queues nothing, and commitTransactions skips the empty
        // transaction.
        if (!mCurrentFragmentTag.equals(tag))
        {
            detachFragment(getFragment(mCurrentFragmentTag));
        }

        // For example, HOME then NEWS gives last = HOME and current = NEWS; setLastFragmentTag can
        // overwrite last without moving current.
        mLastFragmentTag = mCurrentFragmentTag;
        mCurrentFragmentTag = tag;

        // getFragment also reports this tag to the ads manager. It runs after the lookup of the
        // old tag made for the detach, so the new tag is the one left set.
        attachFragment(mContentContainer, getFragment(mCurrentFragmentTag), mCurrentFragmentTag);
        commitTransactions();
    }

    public void changeFragment (String tag, Fragment fragment)
    {
        try {
            if (AWSharedPrereferance.getWeatherWizerdOnStart(mContext)) {
                VolleySingleton.getInstance(mContext).getRequestQueue().cancelAll(mContext);
            }
        } catch (Exception e) {

        }

        if (!mCurrentFragmentTag.equals(tag))
        {
            detachFragment(getFragment(mCurrentFragmentTag));
        }

        mLastFragmentTag = mCurrentFragmentTag;
        mCurrentFragmentTag = tag;
        // The passed fragment skips getFragment, so the ads manager is told the new tag here; the
        // detach lookup above had set it to the old tag.
        AwDfpAdsManager.getInstance(mContext).setCurrentFragmentTag(mCurrentFragmentTag);

        // Unlike the other overloads, the caller's instance is used as given rather than one found
        // by tag.
        attachFragment(mContentContainer, fragment, mCurrentFragmentTag);
        commitTransactions();
    }

    public void changeFragment (String tag, Bundle args)
    {
        try {
            if (AWSharedPrereferance.getWeatherWizerdOnStart(mContext)) {
                VolleySingleton.getInstance(mContext).getRequestQueue().cancelAll(mContext);
            }
        } catch (Exception e) {

        }

        if (!mCurrentFragmentTag.equals(tag))
        {
            detachFragment(getFragment(mCurrentFragmentTag));
        }

        mLastFragmentTag = mCurrentFragmentTag;
        mCurrentFragmentTag = tag;
        Fragment fragment = getFragment(mCurrentFragmentTag);

        // A fragment the manager still holds in detached state is removed in its own committed
        // transaction, then replaced, so the arguments go onto a new instance.
        if (fragment != null && !fragment.isAdded() && fragment.isDetached() && !fragment.isRemoving())
        {
            // drop the detached instance and use a fresh one for the new arguments
            ensureTransaction();
            mFragmentTransaction.remove(fragment);
            commitTransactions();

            // This is null for tags with no branch in getNewFragmentsInstant; the null check below
            // then skips the arguments, and attachFragment does nothing.
            fragment = getNewFragmentsInstant(mCurrentFragmentTag);
        }
        // setArguments throws on a fragment the manager already holds as active. The fallback
        // removes the held instance and builds a new one to carry the args.
        if (fragment != null)
        {
            try{
                fragment.setArguments(args);
            }catch (Exception e){
                ensureTransaction();
                mFragmentTransaction.remove(fragment);
                fragment = getNewFragmentsInstant(mCurrentFragmentTag);
                fragment.setArguments(args);
            }
        }
        attachFragment(mContentContainer, fragment, mCurrentFragmentTag);
        commitTransactions();
    }

    /**
     * Reuses the fragment the manager holds under the tag, or else builds a new, not-yet-added
     * one. In both cases it first reports the tag to the ads manager, so every lookup, even one
     * made only to detach, changes the ads tag.
     */
    private Fragment getFragment (String tag)
    {
        AwDfpAdsManager.getInstance(mContext).setCurrentFragmentTag(tag);
        Fragment f = mFragmentManager.findFragmentByTag(tag);

        if (f == null)
        {
            f = getNewFragmentsInstant(tag);
        }

        return f;
    }

    /**
     * Maps a tag to a new fragment instance. Tags without a branch, such as
     * ADD_FAVOURITE_FRAGMENT_TAG and START_WIZERD_FRAGMENT_2, give null. The tag must be non-null,
     * since equals is called on it.
     */
    private Fragment getNewFragmentsInstant (String tag)
    {
        Fragment f = null;
        if (tag.equals(HOME_FRAGMENT_TAG))
        {
            f = new NewHomeFragment();
        }
        else if (tag.equals(LIST_FAVOURITE_FRAGMENT_TAG))
        {
            f = new FragmentFavourite();
        }
        else if (tag.equals(LIST_ALARM_FRAGMENT_TAG))
        {
            f = new AlarmFragment();
        }
        else if (tag.equals(HOUR_BY_HOUR_INT_FRAGMENT_TAG))
        {
            f = new FragmentHourByHourInt();
        }
        else if (tag.equals(LIFE_STYLE_FRAGMENT_TAG))
        {
            f = new FragmentLifestyle();
        }
        else if(tag.equals(NEWS_FRAGMENT_TAG))
        {
            f = new NewsFragmentList();
        }
        else if(tag.equals(WEB_VIEW_FRAGMET))
        {
            f = new FragmentContentWebView();
        }
        else if(tag.equals(ADD_ALARM_FRAGMENT_TAG))
        {
            f = new AlarmPreferencesFragment();
        }
        else if(tag.equals(START_WIZERD_ACTIVITY))
        {
            // START_WIZERD_ACTIVITY builds the first wizard fragment, while
            // START_WIZERD_FRAGMENT_1 below builds the second.
            f = new FragmentWizard1();
        }
        else if(tag.equals(FAVOURITE_FRAGMENT_SEARCH_TAG))
        {
            f = new FragmentSearch();
        }
        else if(tag.equals(START_WIZERD_FRAGMENT_1))
        {
            // Before it is shown, the second wizard step gets an empty location entity set on its
            // public field.
            f = new FragmentWizard2();
            ((FragmentWizard2) f).mGlobalFavouriteItem = new GeosGpsAutoCompleteEntity();
        }
        else if(tag.equals(UPDATE_FRAGMENT_TAG))
        {
            f = new UpdateFragment();
        }
        else if(tag.equals(START_WIZERD_SETTINGS))
        {
            f = new FragmentWizardSettings();
        }
        else if(tag.equals(SETTINGS_FRAGMENT))
        {
            f = new SettingsFragment();
        }
        else if(tag.equals(FIVE_DAYS_DETAILS_FRAGMENT))
        {
            f = new FiveDaysDetailsFragment();
        }

        return f;
    }

    /**
     * A detached fragment is re-attached to its old container. One never added is added to
     * containerID under the tag, so later findFragmentByTag calls find it. One already attached is
     * left alone and queues nothing.
     */
    protected void attachFragment (int containerID, Fragment f, String tag)
    {
        if (f != null)
        {
            if (f.isDetached())
            {
                ensureTransaction();
                mFragmentTransaction.attach(f);
            }
            else if (!f.isAdded())
            {
                ensureTransaction();
                mFragmentTransaction.add(containerID, f, tag);
            }
        }
    }

    protected void detachFragment (Fragment f)
    {
        // Null or already detached fragments queue nothing, so a transaction is opened only when
        // there is work.
        if (f != null && !f.isDetached())
        {
            ensureTransaction();
            mFragmentTransaction.detach(f);
        }
    }

    protected void commitTransactions ()
    {
        // An empty transaction is kept open for reuse. Committing with state loss allowed means a
        // switch after the activity saved its state does not throw, but the change may not survive
        // a restore.
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty())
        {
            mFragmentTransaction.commitAllowingStateLoss();
            // Cleared because a committed transaction cannot be reused; the next queued step opens
            // a fresh one.
            mFragmentTransaction = null;
        }
    }

    @SuppressLint("CommitTransaction")
    protected FragmentTransaction ensureTransaction ()
    {
        if (mFragmentTransaction == null)
        {
            // Every transaction opened here gets the fade transition.
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        return mFragmentTransaction;
    }
}
