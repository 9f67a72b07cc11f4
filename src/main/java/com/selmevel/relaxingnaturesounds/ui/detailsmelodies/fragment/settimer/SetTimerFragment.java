/*
 * Lets the user pick a sleep-timer length on a horizontal wheel and save it. The wheel shows the
 * labels in the time array. Each wheel change turns the chosen "HH:MM" label into seconds in
 * timeInSec. The set button stores that value through TimePrefs, then calls the callback's
 * setTimmer and setTimmerDownButtonClicked. The down arrow, and a mostly vertical downward fling
 * on the base layout, only call setTimmerDownButtonClicked. If no callback was given, all three
 * actions do nothing.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer.adapter.TimmerAdapter;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.TimePrefs;

import java.util.Observable;

public class SetTimerFragment extends BaseFragment implements GestureDetector.OnGestureListener {
    /**
     * The array index is the wheel position, because the adapter is built from this same array.
     * Each entry must stay in "HH:MM" form: the change listener splits it on ":" and parses both
     * halves as integers.
     */
    String[] time = {"00:03", "00:05", "00:15", "00:30", "00:45", "01:00", "01:30", "02:00", "02:30", "03:00", "03:30", "04:00", "04:30", "05:00", "05:30", "06:00", "06:30", "07:00", "07:30", "08:00", "08:30", "09:00", "09:30", "10:00"};
    @BindView(R.id.hour_horizontal)
    AbstractWheel abstractWheel;
    @BindView(R.id.button_setTimmer_set)
    Button button_setTimmer_set;
    @BindView(R.id.imageView_setTimmer_moveDown)
    ImageView imageView_setTimmer_moveDown;
    @BindView(R.id.linearLayout_setTimer_base)
    LinearLayout linearLayout_setTimer_base;
    /**
     * 180 s matches "00:03", the entry shown first. The change listener only fires when the wheel
     * moves, so this default is what gets saved if the user never scrolls. It is set again each
     * time the view, and with it the wheel, is made.
     */
    long timeInSec = Constants.DEFAULT_TIME;
    /**
     * Stays null when the no-argument constructor is used, as happens when Android re-creates the
     * fragment from saved state. Every handler below checks for null and then does nothing.
     */
    CallbackSetTimmerDownButton callbackSetTimmerDownButton;
    private GestureDetector gestureScanner;

    public SetTimerFragment() {
    }

    public SetTimerFragment(CallbackSetTimmerDownButton callbackSetTimmerDownButton) {
        this.callbackSetTimmerDownButton = callbackSetTimmerDownButton;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_timmer, container, false);
        ButterKnife.bind(this, view);
        // Looks up the same views ButterKnife has just bound and assigns the same fields again, so
        // both paths leave them set.
        bindingViews(view);
        initResources();
        // Runs after the views are bound, because both initResources and addListener dereference
        // the view fields.
        addListener();
        // Created after the touch listener is registered; that is fine because onTouch only reads
        // this field when a touch actually arrives.
        gestureScanner = new GestureDetector(this);
        return view;
    }

    private void bindingViews(View view) {
        imageView_setTimmer_moveDown = view.findViewById(R.id.imageView_setTimmer_moveDown);
        button_setTimmer_set = view.findViewById(R.id.button_setTimmer_set);
        abstractWheel = view.findViewById(R.id.hour_horizontal);
        linearLayout_setTimer_base = view.findViewById(R.id.linearLayout_setTimer_base);
    }

    //*****************************************************************************************************  Listner methods
    private void addListener() {
        imageView_setTimmer_moveDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackSetTimmerDownButton == null) {
                    return;
                }
                callbackSetTimmerDownButton.setTimmerDownButtonClicked();
            }
        });

        abstractWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                try {
                    // Resets to 0 first so an hours value from the previous pick cannot linger
                    // when the new hours part is zero. For example, "01:30" splits to "01" and
                    // "30", giving 1*3600 = 3600 plus 30*60 = 1800, so 5400. "00:05" skips the
                    // hours branch and gives 300. On a parse error, the stack trace is printed and
                    // timeInSec keeps whatever it had reached.
                    timeInSec = 0;
                    String[] localTImeString = time[newValue].split(":");
                    if (Integer.parseInt(localTImeString[0].trim()) > 0) {
                        timeInSec = (Integer.parseInt(localTImeString[0].trim()) * 60 * 60);
                    }
                    if (Integer.parseInt(localTImeString[1].trim()) > 0) {
                        timeInSec += (Integer.parseInt(localTImeString[1].trim()) * 60);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        button_setTimmer_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackSetTimmerDownButton == null) {
                    return;
                }
                // The time is saved before setTimmer is called. After that, the same dismissal
                // call as the down arrow runs.
                TimePrefs.getInstance(requireContext()).saveTime(timeInSec);
                callbackSetTimmerDownButton.setTimmer();
                callbackSetTimmerDownButton.setTimmerDownButtonClicked();
            }
        });

        linearLayout_setTimer_base.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every touch on the base layout. Because onDown returns true,
                // the touch is claimed on ACTION_DOWN, so the later move and up events keep
                // arriving and onFling can fire.
                return gestureScanner.onTouchEvent(event);
            }
        });

    }

    //***************************************************************************************************    init methods
    private void initResources() {
        abstractWheel.setViewAdapter(new TimmerAdapter(requireContext(), time));
        timeInSec = Constants.DEFAULT_TIME;
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here is what keeps the gesture stream flowing to onFling. With false, the
        // detector would not see the rest of the gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float min;
        float max;
        // Orders the two x positions so that max - min is the horizontal drift of the fling,
        // whichever way it went.
        if (e1.getX() - e2.getX() > 0) {
            max = e1.getX();
            min = e2.getX();
        } else {
            max = e2.getX();
            min = e1.getX();
        }
        // Dismisses only on a downward fling (y grows) with under 30 px of sideways drift. For
        // example, from (100,200) to (120,500) the drift is 20, so it dismisses. From (100,200) to
        // (150,500) the drift is 50, so it is ignored.
        if (e1.getY() < e2.getY() && max - min < 30) {
            if (callbackSetTimmerDownButton != null) {
                callbackSetTimmerDownButton.setTimmerDownButtonClicked();
            }
        }

        // Every fling is reported as consumed, including the ones that did not dismiss.
        return true;
    }

    /**
     * setTimmerDownButtonClicked is the dismissal call and is used by all three paths. setTimmer
     * is called only from the set button, after the time has been saved.
     */
    public interface CallbackSetTimmerDownButton {
        void setTimmerDownButtonClicked();

        void setTimmer();
    }
}
