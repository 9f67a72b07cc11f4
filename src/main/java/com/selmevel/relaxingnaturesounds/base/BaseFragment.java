/*
 * Abstract fragment base that declares java.util.Observer, leaving update to subclasses.
 */
package com.selmevel.relaxingnaturesounds.base;

import androidx.fragment.app.Fragment;

import java.util.Observer;

public abstract class BaseFragment extends Fragment implements  Observer {


}
