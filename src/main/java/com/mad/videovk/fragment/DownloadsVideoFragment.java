package com.mad.videovk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.c.a.a.a_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.mad.videovk.R;
import com.mad.videovk.VideoVKApp;
import com.mad.videovk.api.video.VKVideo;
import com.mad.videovk.event.DownloadCountEvent;
import com.mad.videovk.fragment.adapter.DownloadsAdapter;
import com.mad.videovk.fragment.base.BaseVideoFragment;
import com.mad.videovk.listener.PositionListener;
import com.mad.videovk.listener.VideoActionListener;
import com.mad.videovk.model.SavedVideo;
import com.mad.videovk.model.VideoCounter;
import com.mad.videovk.service.DownloadFileService;
import com.mad.videovk.utils.FileOpener;
import com.mad.videovk.utils.VideoFileUtils;
import com.mad.videovk.utils.download.DownloadState;
import com.mad.videovk.view.StateView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved downloads newest first, and adds a row at the top when the download service reports
 * a new saved video.
 */
public class DownloadsVideoFragment extends BaseVideoFragment implements DownloadFileService.DownloadCallback {

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.containerFrame)
    protected FrameLayout containerFrame;

    /**
     * Created once in onCreate and handed to the adapter as the same instance, so every change
     * here must be followed by a matching adapter notify call.
     */
    private ArrayList<VKVideo> videos;
    private DownloadsAdapter adapter;
    // Child index of the empty state view inside containerFrame
    private int emptyStatePosition;

    public static Fragment newInstance() {
        Bundle args = new Bundle();
        Fragment fragment = new DownloadsVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clearing first lets this run again without duplicating rows.
     */
    private void loadVideos() {
        videos.clear();
        List<SavedVideo> savedVideoList = new Select()
                .from(SavedVideo.class).orderBy("id DESC").execute();
        for (SavedVideo savedVideo : savedVideoList) {
            VKVideo video = new VKVideo();
            video.setVideoId(savedVideo.videoId);
            video.setOwnerId(savedVideo.ownerId);
            video.setDescription(savedVideo.description);
            video.setTitle(savedVideo.title);
            video.setDuration(savedVideo.duration);
            video.setPhoto(savedVideo.photo);
            video.setDate(savedVideo.date);
            video.setFilePath(savedVideo.filePath);

            videos.add(video);
        }

        // The position listener records where the empty view sits in containerFrame so
        // onVideoAdded can remove that exact child later.
        if (videos.isEmpty()) {
            StateView.Builder builder = new StateView.Builder(containerFrame);
            builder.setPositionListener(new PositionListener() {
                @Override
                public void onPosition(int position) {
                    emptyStatePosition = position;
                }
            });
            builder.setState(StateView.StateType.EMPTY);
            builder.show();
        }
    }

    @Override
    public void onVideoAdded(int position) {
        new a_2(Looper.getMainLooper()).a(() -> {
            List<SavedVideo> savedVideoList = new Select()
                    .from(SavedVideo.class).orderBy("id DESC").execute();
            // With id DESC ordering, index 0 is the newest saved row.
            if (savedVideoList.size() > 0 && savedVideoList.get(0) != null) {
                SavedVideo savedVideo = savedVideoList.get(0);
                VKVideo video = new VKVideo();
                video.setVideoId(savedVideo.videoId);
                video.setOwnerId(savedVideo.ownerId);
                video.setDescription(savedVideo.description);
                video.setTitle(savedVideo.title);
                video.setDuration(savedVideo.duration);
                video.setPhoto(savedVideo.photo);
                video.setDate(savedVideo.date);
                video.setFilePath(savedVideo.filePath);

                // Inserts only when the stored count differs from the shown list, so a repeated
                // callback for a row already shown adds nothing.
                if (videos.size() != savedVideoList.size()) {
                    // Remove the empty state view before showing the new item
                    try {
                        if (containerFrame.getChildAt(emptyStatePosition) != null) {
                            // Guards against removing the recycler itself when no empty view was
                            // added and index 0 holds the list.
                            if (containerFrame.getChildAt(emptyStatePosition).getId() != R.id.recycler_view)
                                containerFrame.removeViewAt(emptyStatePosition);
                        }
                    } catch (Exception ex) {
                        // Failures are logged and swallowed so the new row is still inserted.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                    // Index 0 keeps the newest-first order from loadVideos.
                    videos.add(0, video);
                    adapter.notifyItemInserted(0);
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });
    }

    @Override
    public void onDownloadProgress(int videoId, int progress) {

    }

    @Override
    public void onDownloadStateChanged(int videoId, DownloadState state) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videos = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_download, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Must run before the adapter is built so it starts with the loaded list.
        loadVideos();
        adapter = new DownloadsAdapter(videos, getActivity());
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new VideoActionListener() {
            @Override
            public void onOpen(VKVideo video) {
                FileOpener.open(getActivity(), video.getTitle(), video.getFilePath());
            }

            @Override
            public void onDownload(VKVideo video) {
                VideoFileUtils.download(getContext(), getSession().getToken(), video, false, true);
            }

            @Override
            public void onDelete(VKVideo video) {
                b.a.a.f.d_2 dialog = new b.a.a.f.d_2(getContext());
                dialog.e(getString(R.string.delete_video));
                dialog.a(video.getTitle());
                dialog.f(Color.parseColor("#FF7D63"));
                dialog.h(R.string.delete);
                dialog.d(R.string.cancel);
                // The database row and file are removed first; the list row is dropped only if
                // this object is still in the list.
                dialog.c((dialog1, which) -> {
                    new Delete().from(SavedVideo.class).where("ids = ?", video.getVideoId()).execute();
                    VideoFileUtils.deleteFile(video.getFilePath());
                    int position = videos.indexOf(video);

                    if (position != -1) {
                        videos.remove(position);
                        adapter.notifyItemRemoved(position);
                        // Sent only after a real removal, so listeners get the count after
                        // deletion.
                        VideoVKApp.getEventBus().a(new DownloadCountEvent(String.valueOf(VideoCounter.getCount())));
                    } else {
                        // When the video is not found, a full refresh stands in for a single-row
                        // removal.
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.c();
            }
        });
    }
}
