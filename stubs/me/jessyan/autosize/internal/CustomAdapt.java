// Stands in for AutoSize's me.jessyan.autosize.internal.CustomAdapt (not served): an activity's own design base.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
