package com.mad.videovk.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mad.videovk.R;

public class DownloadsVideoFragment_ViewBinding implements Unbinder {
    private DownloadsVideoFragment target;

    public DownloadsVideoFragment_ViewBinding(DownloadsVideoFragment target, View source) {
        this.target = target;

        // Binding fails with an exception if the layout lacks either view or it has a different
        // type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.containerFrame = Utils.findRequiredViewAsType(source, R.id.containerFrame, "field 'containerFrame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        DownloadsVideoFragment target = this.target;
        // A second unbind call throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the fragment from holding its views after unbind.
        target.mRecyclerView = null;
        target.containerFrame = null;
    }
}
