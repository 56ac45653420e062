package com.sylavio.rvplugins;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import anywheresoftware.b4a.BA;

/**
 * Swaps a RecyclerView with an empty view as its adapter's item count reaches or leaves zero. Each
 * swap raises <ev>_onemptyviewstatechanged.
 */
@BA.Author("Example Author")
@BA.Version(1.0f)
@BA.ShortName("Amir_RVEmptyView")
public class Amir_RVEmptyView {

    BA ba;
    RecyclerView.AdapterDataObserver observer;
    RecyclerView rv;
    View mEmptyView;
    boolean menabled;
    /**
     * These are instance fields, not constants. mstate starts at 0, which equals STATE_EMPTY,
     * before any swap.
     */
    public int STATE_EMPTY=0,STATE_RECYCLER=1;
    int mstate;
    String ev;

    /**
     * The empty view starts GONE. The observer is registered only if rv already has an adapter.
     * Otherwise menabled stays false, and setEnabled(true) registers it later.
     */
    public void Initialize(RecyclerView rv, BA ba, View emptyView,String evn){
        this.mEmptyView = emptyView;
        this.ba = ba;
        ev = evn.toLowerCase(BA.cul);
        menabled = false;
        if (mEmptyView!=null) {
            mEmptyView.setVisibility(View.GONE);
        }
        this.rv = rv;

        observer = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                menabled = true;
                CheckNow();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                menabled = true;
                CheckNow();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                menabled = true;
                CheckNow();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                menabled = true;
                CheckNow();
            }
        };

        if (rv.getAdapter()!=null) {
            menabled = true;
            rv.getAdapter().registerAdapterDataObserver(observer);
            CheckNow();
        }

    }


    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Neither the old nor the new view has its visibility changed here.
     */
    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
    }

    /**
     * Registers or unregisters only when flag actually changes. Disabling runs CheckNow once more;
     * enabling does not.
     */
    public void setEnabled(final boolean flag){
        if (menabled&&(!flag)){
            if (rv.getAdapter()!=null)
                rv.getAdapter().unregisterAdapterDataObserver(observer);
            CheckNow();
        }
        if (!menabled&&flag){
            if (rv.getAdapter()!=null)
                rv.getAdapter().registerAdapterDataObserver(observer);
        }
        menabled = flag;
    }

    public boolean getEnabled(){
        return menabled;
    }


    public int getState(){
        return mstate;
    }

    public void CheckNow(){

        // nothing to compare against without an adapter
        if (rv.getAdapter() == null) {
            return;
        }

        if (rv.getAdapter().getItemCount() == 0) {

            //empty Mode
            if (mEmptyView!=null){
                // A swap happens only from the opposite pair: rv VISIBLE with the empty view GONE
                // here, and the reverse below. Any other combination, such as rv INVISIBLE, leaves
                // both views untouched and raises nothing.
                if((rv.getVisibility() == View.VISIBLE)){
                    if (mEmptyView.getVisibility() == View.GONE) {
                        rv.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mstate=STATE_EMPTY;
                        if(ba.subExists(ev+"_onemptyviewstatechanged")) {
                            // The sender is the empty view. The arguments are this object and the
                            // new state.
                            ba.raiseEvent(mEmptyView, ev+"_onemptyviewstatechanged", this, mstate);
                        }
                    }
                }
            }
        } else {
            //recyclerview Mode
            if (mEmptyView!=null){
                if((rv.getVisibility() == View.GONE)){
                    if (mEmptyView.getVisibility() == View.VISIBLE) {
                        mEmptyView.setVisibility(View.GONE);
                        rv.setVisibility(View.VISIBLE);
                        mstate=STATE_RECYCLER;
                        if(ba.subExists(ev+"_onemptyviewstatechanged")) {
                            ba.raiseEvent(mEmptyView, ev+"_onemptyviewstatechanged", this, mstate);
                        }
                    }
                }
            }
        }

    }

}
