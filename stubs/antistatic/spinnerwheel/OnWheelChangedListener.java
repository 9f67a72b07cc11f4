// Stand-in for the spinnerwheel library's OnWheelChangedListener: told when the wheel's current
// item changes.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
