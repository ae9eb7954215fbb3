/*
 * An empty Fragment subclass that adds no behavior of its own.
 */
package com.evnoro.app.core;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
