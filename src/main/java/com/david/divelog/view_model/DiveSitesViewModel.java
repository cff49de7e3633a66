/*
 * Holds the dive site list in MutableLiveData, so observers of getList receive every list passed
 * to setList.
 */
package com.david.divelog.view_model;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.david.divelog.Models.DiveSite_Model;

import java.util.List;

public class DiveSitesViewModel extends ViewModel {
    private MutableLiveData<List<DiveSite_Model>> list;

    public DiveSitesViewModel(){
        list = new MutableLiveData<>();

    }

    /**
     * setValue must run on the main thread, and _list must be non-null because its size is logged.
     */
    public void setList( List<DiveSite_Model> _list ) {
        list.setValue(_list);
        Log.i("view_model", "view model set list to "+_list.size());
    }

    public LiveData<List<DiveSite_Model>> getList(){
        return list;
    }
}
