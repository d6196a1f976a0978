/*
 * Click listener that AdapterChooseCountry attaches to each row whose text is not empty; it holds
 * a reference to that adapter.
 */
package net.welvetec.mixin.adapter;

import android.view.View;

class AdapterChooseCountry$1 implements View.OnClickListener {
    final AdapterChooseCountry adapter;

    AdapterChooseCountry$1(AdapterChooseCountry adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    }
}
