/*
 * A panel fragment that lists music items in a RecyclerView and can be dismissed in two ways: by
 * tapping the down-arrow image, or by a downward fling while the list is scrolled to its top. A
 * GestureDetector receives touches from a touch listener that the scroll callback swaps on every
 * scroll. When the first row is fully visible, touches go to the detector; otherwise the
 * RecyclerView handles them itself. The host passes the dismiss callback and the initial list to
 * the two-argument constructor, and pushes later changes through updateData, updateMusicItem and
 * updateAdapterData. The adapter runs all per-row playback.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic;

import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic.adapter.AddMusicRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Observable;

public class AddMusicFragment extends BaseFragment implements
        GestureDetector.OnGestureListener{

    @BindView(R.id.imageView_addMusic_moveDown)
    ImageView imageView_addMusic_moveDown;
    @BindView(R.id.recyclerView_addMusic_music)
    RecyclerView recyclerView_addMusic_music;
    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;
    AddMusicRecyclerViewAdapter addMusicRecyclerViewAdapter;
    /**
     * Starts as an empty list, so an instance made with the no-argument constructor still hands
     * initResources a non-null list.
     */
    ArrayList<SoundsItem> musicItemArrayList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    float y;
    /**
     * Left null by the no-argument constructor. Both dismiss paths check for null, so in that case
     * taps and flings do nothing.
     */
    CallbackAddMusicDownButton callbackAddMusicDownButton;
    GestureDetector gestureScanner;

    /**
     * Android uses a public no-argument constructor when it recreates a fragment. An instance
     * built this way has no callback and an empty list.
     */
    public AddMusicFragment() {

    }

    /**
     * Stores the caller's list reference as given. initResources passes that same reference to the
     * adapter, so fragment, adapter and caller all see one list.
     */
    public AddMusicFragment(CallbackAddMusicDownButton callbackAddMusicDownButton, ArrayList<SoundsItem> musicItemArrayList) {
        this.callbackAddMusicDownButton = callbackAddMusicDownButton;
        this.musicItemArrayList = musicItemArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_music, container, false);
        // The order matters. Views must be bound before initResources attaches the adapter, and
        // initResources must create linearLayoutManager before the scroll callbacks from
        // addListener can read it.
        ButterKnife.bind(this, view);
        bindingViews(view);
        initResources();
        addListener();
        // This fragment is the gesture listener. The touch listener that feeds the detector is
        // installed only from a scroll callback, so the detector already exists by the time it is
        // used.
        gestureScanner = new GestureDetector(this);
        return view;
    }

    private void bindingViews(View view) {
        imageView_addMusic_moveDown = view.findViewById(R.id.imageView_addMusic_moveDown);
        recyclerView_addMusic_music = view.findViewById(R.id.recyclerView_addMusic_music);
        mainLayout = view.findViewById(R.id.mainLayout);
    }

    private void addListener() {
        imageView_addMusic_moveDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackAddMusicDownButton != null)
                    callbackAddMusicDownButton.addMusicDownButtonClicked();
            }
        });

        // View.setOnScrollChangeListener exists only from API 23. Older devices use RecyclerView's
        // own scroll listener, and both branches make the same touch-listener swap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            recyclerView_addMusic_music.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Returns 0 only when the first row is fully shown, meaning the list is at its
                    // top. It returns -1 when no row is completely visible, which takes the else
                    // branch.
                    if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        // A new listener is installed on every scroll event and replaces the
                        // previous one, so only the latest top-or-not decision applies.
                        recyclerView_addMusic_music.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (gestureScanner != null) {
                                    // Returns the detector's verdict, so a consumed ACTION_DOWN
                                    // keeps the rest of the gesture flowing to this listener.
                                    return gestureScanner.onTouchEvent(motionEvent);
                                } else {
                                    return false;
                                }
                            }
                        });
                    }else {
                        recyclerView_addMusic_music.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                // Returning false leaves every touch to the RecyclerView's normal
                                // scrolling.
                                return false;
                            }
                        });
                    }
                }
            });

        }else{

            recyclerView_addMusic_music.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        recyclerView_addMusic_music.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return gestureScanner.onTouchEvent(motionEvent);
                            }
                        });
                    }else {
                        recyclerView_addMusic_music.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return false;
                            }
                        });
                    }
                }
            });

        }
    }

    private void initResources() {
        addMusicRecyclerViewAdapter = new AddMusicRecyclerViewAdapter(requireContext(), musicItemArrayList);

        linearLayoutManager = new LinearLayoutManager(requireContext());
        recyclerView_addMusic_music.setLayoutManager(linearLayoutManager);
        recyclerView_addMusic_music.setAdapter(addMusicRecyclerViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        y = 0;
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * Replaces the list in both the fragment and the adapter with the same new reference. The
     * adapter must already exist, so this may only be called after onCreateView.
     */
    public void updateData(ArrayList<SoundsItem> musicItemArrayList) {
        this.musicItemArrayList = musicItemArrayList;
        addMusicRecyclerViewAdapter.updateData(musicItemArrayList);
    }

    /**
     * position must lie within the list, or set throws IndexOutOfBoundsException. When the adapter
     * shares this list, the same slot is written twice, which is harmless.
     */
    public void updateMusicItem(SoundsItem musicItem, int position) {
        musicItemArrayList.set(position, musicItem);
        addMusicRecyclerViewAdapter.updateMusicItem(musicItem, position);
    }

    public interface CallbackAddMusicDownButton {
        void addMusicDownButtonClicked();
    }

    /**
     * Returning true makes the touch listener consume ACTION_DOWN at the list top. The later MOVE
     * and UP events then keep reaching the detector, so a fling can be recognised.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * Dismisses on a mostly vertical downward fling and ignores both velocity arguments. It always
     * returns true, so the fling is consumed even when nothing happens. A NullPointerException
     * from a missing MotionEvent is caught and logged.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        try {
            float startX, endX;
            // startX always takes the larger x, so startX - endX is the absolute horizontal travel
            // in pixels. Example: a fling from (200,100) to (180,400) gives 20, which is under 30,
            // and y grows, so the callback fires. A fling from x=100 to x=200 gives 100 and does
            // not dismiss.
            if (motionEvent.getX() - motionEvent1.getX() > 0) {
                startX = motionEvent.getX();
                endX = motionEvent1.getX();
            } else {
                startX = motionEvent1.getX();
                endX = motionEvent.getX();
            }
            // downward fling with little horizontal movement closes the panel
            if (motionEvent.getY() < motionEvent1.getY() && (startX - endX) < 30) {
                if (callbackAddMusicDownButton != null)
                    callbackAddMusicDownButton.addMusicDownButtonClicked();
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Can be called before onCreateView. If the adapter does not exist yet, the new list is
     * dropped and the fragment keeps its old one.
     */
    public void updateAdapterData(ArrayList<SoundsItem> musicItemArrayList) {
        if (addMusicRecyclerViewAdapter != null) {
            this.musicItemArrayList = musicItemArrayList;
            addMusicRecyclerViewAdapter.updateData(musicItemArrayList);
        }
    }
}
