// Stand-in for ListViewAnimations' old package name: hands on to the served com.nhaarman.listviewanimations.ArrayAdapter (2.6.0).
package com.haarman.listviewanimations;

public abstract class ArrayAdapter<T> extends com.nhaarman.listviewanimations.ArrayAdapter<T> {

    public ArrayAdapter() {
        super();
    }
}
