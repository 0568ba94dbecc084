package com.mad.videovk.players.videoplayer.util;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * A {@link DataSource.Factory} that produces {@link CacheDataSource}
 * instances that use a {@link SimpleCache} for caching.
 *
 * @see CacheDataSource
 */
public class CacheDataSourceFactory implements DataSource.Factory {

    /**
     * One cache for the whole process: SimpleCache locks its folder, and a second instance on the
     * same "media" folder is refused while the first exists.
     */
    private static SimpleCache sharedCache = null;

    private final Context context;
    private final DataSource.Factory upstreamFactory;
    private final long cacheSize;
    private final long maxFileSize;

    /**
     * Create an instance with custom max file size
     * and custom max cache size
     *
     * @param context     context
     * @param maxFileSize max file size in byte
     * @param cacheSize   max cache size in byte
     */
    public CacheDataSourceFactory(Context context, long cacheSize, long maxFileSize) {
        this.context = context;
        this.cacheSize = cacheSize;
        this.maxFileSize = maxFileSize;
        upstreamFactory = new DefaultDataSource.Factory(context);
    }

    /**
     * The evictor only takes effect on the first call; once the cache exists, later evictors and
     * their sizes are ignored.
     */
    public SimpleCache getCache(LeastRecentlyUsedCacheEvictor evictor) {
        if (sharedCache == null) {
            sharedCache = new SimpleCache(new File(context.getCacheDir(), "media"), evictor);
        }
        return sharedCache;
    }

    @Override
    public DataSource createDataSource() {

        // A new evictor is built on every call but used only the first time, so the cacheSize of
        // the first factory to create a source wins for the process.
        sharedCache = getCache(new LeastRecentlyUsedCacheEvictor(cacheSize));

        // Reads go through the cache, while the upstream source fetches what is missing.
        // CacheDataSink splits written data into files of at most maxFileSize bytes, e.g. 2 MB
        // pieces for 2 * 1024 * 1024.
        return new CacheDataSource(sharedCache,
                upstreamFactory.createDataSource(),
                new FileDataSource(),
                new CacheDataSink(sharedCache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                null /* eventListener */);
    }
}
