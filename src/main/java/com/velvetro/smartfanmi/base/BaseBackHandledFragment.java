package com.velvetro.smartfanmi.base;

import com.velvetro.smartfanmi.listener.BackHandlerInterface;

/**
 * A fragment that gets the back key first: when started it tells its activity (a
 * BackHandlerInterface) that it is the one to ask; onBackPressed returns true when it used the key.
 */
public abstract class BaseBackHandledFragment extends BaseFragment {

    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandlerInterface) {
            ((BackHandlerInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
