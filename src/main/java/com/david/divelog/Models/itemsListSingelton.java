/*
 * Keeps one process-wide list of DiveSite_Model objects behind a lazily created single instance;
 * setArrayList replaces the list reference, and both accessors log the current size.
 */
package com.david.divelog.Models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class itemsListSingelton {
    private static itemsListSingelton uniqeInstance ;
    public List<DiveSite_Model> itemsList = new ArrayList<>();


    private itemsListSingelton(){}

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static itemsListSingelton getInstance(){
        if(uniqeInstance==null){
            uniqeInstance=new itemsListSingelton();
        }
        return uniqeInstance;
    }

    public void setArrayList(List<DiveSite_Model> list) {
        itemsList=list;
        Log.i("database_singel","set "+itemsList.size());
    }
    public List<DiveSite_Model> getArrayList() {
        Log.i("database_singel","get "+itemsList.size());
        return itemsList;
    }

}
