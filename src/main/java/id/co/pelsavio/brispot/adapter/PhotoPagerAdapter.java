/*
 * Pages through image files, with one PhotoFragment for each file name collected in the
 * constructor. getItem builds each page's path by joining the directory and that name.
 */
package id.co.pelsavio.brispot.adapter;

import id.co.pelsavio.brispot.fragment.PhotoFragment;

import java.io.File;

public class PhotoPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private File directory;
    private String[] pageNames;
    private int count;

    /**
     * With a null cekFolder, pageNames holds only "error.jpg" and count keeps its default of 0,
     * which getCount returns.
     */
    public PhotoPagerAdapter(android.support.v4.app.FragmentManager fm, File[] cekFolder, File directory) {
        super(fm);
        this.pageNames = new String[1];
        this.directory = directory;
        if (cekFolder != null) {
            this.pageNames = new String[cekFolder.length];
            this.count = 0;
            for (File file : cekFolder) {
                this.pageNames[this.count] = file.getName();
                this.count++;
            }
            return;
        }
        this.pageNames[0] = "error.jpg";
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // The path is the directory's string form, then "/", then the name; a directory "photos"
        // and name "a.jpg" give "photos/a.jpg".
        return PhotoFragment.newInstance(position, this.directory + "/" + this.pageNames[position]);
    }
}
