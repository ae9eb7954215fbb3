/*
 * An empty subclass of the platform Fragment with no added behavior.
 */
package com.evnoro.app.core;

import android.app.Fragment;

public class BaseSupportFragment extends Fragment {
}
