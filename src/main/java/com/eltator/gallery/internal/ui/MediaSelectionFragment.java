/*
 * Shows one album's media as a grid and keeps the shared selection in step with the cursor that
 * AlbumMediaCollection delivers. The host context must implement SelectionProvider, whose two
 * results are handed to AlbumMediaAdapter. The host may also implement AlbumMediaAdapter.b_2 and
 * .d, which receive the A_ calls and item taps that this fragment forwards. onActivityCreated
 * builds the adapter and grid and passes the album to the collection. The cursor comes back
 * through a(Cursor), and z_ hands the adapter a null cursor.
 */
package com.eltator.gallery.internal.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.gallery.internal.entity.Album;
import com.eltator.gallery.internal.entity.Item;
import com.eltator.gallery.internal.entity.SelectionSpec;
import com.eltator.gallery.internal.ui.widget.GridSpacingDecoration;
import com.eltator.matisse.R;
import com.umeng.apm.monitor.AlbumMediaCollection;
import com.umeng.apm.monitor.SelectedItemCollection;
import com.umeng.apm.monitor.AlbumMediaAdapter;
import com.umeng.apm.monitor.UriPathResolver;
import com.umeng.apm.monitor.GridSpanCalculator;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectionFragment extends Fragment implements
        AlbumMediaCollection.a_2, AlbumMediaAdapter.b_2, AlbumMediaAdapter.d {

    private AlbumMediaCollection albumCollection;
    private RecyclerView recyclerView;
    private SelectionProvider selectionProvider;
    private SelectionSpec spec;
    private String capturePath;

    private AlbumMediaAdapter mediaAdapter;
    private AlbumMediaAdapter.b_2 selectionListener;
    private AlbumMediaAdapter.d mediaClickListener;

    /**
     * onActivityCreated reads these back under the same keys; a null capture reads back as an
     * empty string, which skips the capture handling in a(Cursor).
     */
    public static MediaSelectionFragment newInstance(Album album, String capture, SelectionSpec spec) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_album", album);
        args.putString("extra_capture", capture);
        args.putSerializable("extra_config", spec);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without SelectionProvider fails here at attach time, before any view work needs
        // it; the two listener roles are optional and stay null when absent.
        if (!(context instanceof SelectionProvider)) {
            throw new IllegalStateException("Context must implement SelectionProvider.");
        }
        selectionProvider = (SelectionProvider) context;
        if (context instanceof AlbumMediaAdapter.b_2) {
            selectionListener = (AlbumMediaAdapter.b_2) context;
        }
        if (context instanceof AlbumMediaAdapter.d) {
            mediaClickListener = (AlbumMediaAdapter.d) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView =  view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Album album = getArguments().getParcelable("extra_album");
        capturePath = getArguments().getString("extra_capture", "");
        spec = (SelectionSpec) getArguments().getSerializable("extra_config");
        albumCollection = new AlbumMediaCollection(spec, false);
        mediaAdapter = new AlbumMediaAdapter(getContext(), selectionProvider.getSelectionCollection(), recyclerView, spec, selectionProvider.getSelectedItems());
        mediaAdapter.a((AlbumMediaAdapter.b_2) this);
        mediaAdapter.a((AlbumMediaAdapter.d) this);
        recyclerView.setHasFixedSize(true);

        int spanCount;
        // A positive gridExpectedSize lets GridSpanCalculator derive the column count; otherwise
        // spec.spanCount is used as is.
        if (spec.gridExpectedSize > 0) {
            spanCount = GridSpanCalculator.a(getContext(), spec.gridExpectedSize);
        } else {
            spanCount = spec.spanCount;
        }
        final int columns = spanCount;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 3 takes the whole row, everything else a single cell
                switch (mediaAdapter.getItemViewType(position)) {
                    case 1:
                    case 2:
                        return 1;
                    case 3:
                        return columns;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
        // The decoration gets the same column count as the layout manager so the spacing lines up
        // with the columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, true));
        recyclerView.setAdapter(mediaAdapter);
        // albumCollection.a(getActivity(), this) runs before a(album, spec.capture); this fragment
        // is the AlbumMediaCollection.a_2 whose a(Cursor) and z_ are defined below.
        albumCollection.a(getActivity(), this);
        albumCollection.a(album, spec.capture);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        albumCollection.a();
    }

    public void refresh() {
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void a(Cursor cursor) {
        if (!TextUtils.isEmpty(capturePath)) {
            if (cursor != null) {
                List<Item> updated = new ArrayList<>();
                SelectedItemCollection selectionCollection = selectionProvider.getSelectionCollection();
                List<Item> checked = selectionCollection.b();
                for (Item item : checked) {
                    cursor.moveToFirst();
                    while (cursor.moveToNext()) {
                        Item tmp = Item.valueOf(cursor);
                        if (tmp.isImage() || tmp.isVideo()) {
                            if (TextUtils.equals(UriPathResolver.a(getContext(), tmp.getContentUri()), UriPathResolver.a(getContext(), item.getContentUri()))) {
                                updated.add(tmp);
                                break;
                            }
                        }
                    }
                }
                cursor.moveToFirst();
                while (cursor.moveToNext()) {
                    Item item = Item.valueOf(cursor);
                    if (item.isImage() || item.isVideo()) {
                        if (TextUtils.equals(UriPathResolver.a(getContext(), item.getContentUri()), capturePath)) {
                            updated.add(item);
                            break;
                        }
                    }
                }
                selectionCollection.a(updated, selectionCollection.f());
                A_();
            }
        }
        mediaAdapter.a(cursor);
    }

    @Override
    public void z_() {
        mediaAdapter.a((Cursor) null);
    }

    @Override
    public void A_() {
        if (selectionListener != null) {
            selectionListener.A_();
        }
    }

    @Override
    public void a(Album album, Item item, int adapterPosition) {
        if (mediaClickListener != null) {
            mediaClickListener.a((Album) getArguments().getParcelable("extra_album"), item, adapterPosition);
        }
    }

    /**
     * Implemented by the host activity and checked in onAttach; both results go straight into the
     * AlbumMediaAdapter constructor.
     */
    public interface SelectionProvider {
        SelectedItemCollection getSelectionCollection();

        List<Item> getSelectedItems();
    }
}
