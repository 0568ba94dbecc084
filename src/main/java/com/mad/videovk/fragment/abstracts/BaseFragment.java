package com.mad.videovk.fragment.abstracts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mad.videovk.MainActivity;
import com.mad.videovk.R;
import com.mad.videovk.VideoVKApp;
import com.mad.videovk.service.DownloadFileService;

public abstract class BaseFragment extends Fragment {

    private TextView titleView;

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register(this) call in onResume, so the event bus calls follow the fragment's
        // pause/resume cycle and not creation or destruction.
        VideoVKApp.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoVKApp.getBus().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays null if the layout has no title_toolbar view; setTitle and setTitleRes then do
        // nothing.
        this.titleView = view.findViewById(R.id.title_toolbar);

        ImageButton imageButton = view.findViewById(R.id.back_button);
        // A layout without back_button gets no click handling and no icon change.
        if (imageButton == null) {
            // nothing
        }
        else {
            imageButton.setOnClickListener(this::navigateBack);

            final int backStackEntryCount = getParentFragmentManager().getBackStackEntryCount();
            // When getBackStackEntryCount() returns 0 the button shows the home icon; any other count shows the back
            // arrow. The icon is chosen once, at view creation.
            if (backStackEntryCount == 0) {
                imageButton.setImageResource(R.drawable.home_ic);
            }
            else {
                imageButton.setImageResource(R.drawable.ic_back);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void navigateBack(View view) {
        getMainActivity().goBack();
    }

    /**
     * Only valid while attached to a MainActivity: any other host throws ClassCastException, and a
     * detached fragment has no activity to call.
     */
    protected DownloadFileService getDownloadService(){
        return ((MainActivity)getActivity()).getDownloadService();
    }

    protected MainActivity getMainActivity() {
        return (MainActivity)getActivity();
    }

    public void setTitleRes(int resId) {
        if (titleView == null) {
            return;
        }

        setTitle(titleView.getContext().getString(resId));
    }

    public void setTitle(String text) {
        if (titleView == null) {
            return;
        }

        titleView.setText(text);
    }
}
