/*
 * Keeps its own copy of the folder list and builds a fresh file-list fragment for each page on
 * demand. setFolders replaces the copy and tells the pager to refresh.
 */
package fileimport;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.adapter.FileListFragment;

import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.FolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the import screen: one local-file list per folder, titled with the folder name.
 */
public class FolderPagerAdapter extends FragmentStatePagerAdapter {
    private final List<FolderInfo> folders = new ArrayList<>();

    public FolderPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setFolders(List<FolderInfo> folderInfos) {
        folders.clear();
        // A null list leaves zero pages.
        if (folderInfos != null) {
            folders.addAll(folderInfos);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below getCount(). The fragment gets the folder at that same index.
        return FileListFragment.Companion.newInstance(folders.get(position));
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is read from the same index as the page, so titles and pages stay paired.
        return folders.get(position).folderName;
    }
}
