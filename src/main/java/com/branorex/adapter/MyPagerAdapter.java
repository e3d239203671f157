/*
 * Supplies the pages of a ViewPager shown with PagerSlidingTabStrip. Each position maps to one
 * fragment class created on request and to a tab icon from ICON. The length of ICON sets the page
 * count to five.
 */
package com.branorex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;
import com.branorex.smscollection.Category_Fragment;
import com.branorex.smscollection.Favourite_Fragment;
import com.branorex.smscollection.Get_Author_Fragment;
import com.branorex.smscollection.Post_Status_Fragment;
import com.branorex.smscollection.Settings_Fragment;
import com.branorex.status.R;

public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
    private final int[] ICON = new int[] {
            R.drawable.tab1,
            R.drawable.tab2,
            R.drawable.tab3,
            R.drawable.tab4,
            R.drawable.tab5
    };
    /**
     * Title needs at least as many entries as ICON, because getPageTitle indexes it with the same
     * positions.
     */
    private final String Title[] = new String[]{"1", "1", "1", "1", "1"};


    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Title[position];
    }

    @Override
    public int getCount() {
        return ICON.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        // Positions 0 to 4 each build a new fragment. Any other position leaves f null, but the
        // pager only asks for positions below getCount, which is 5.
        switch (position) {
            case 0:
                f = new Category_Fragment();
                break;
            case 1:
                f = new Get_Author_Fragment();
                break;
            case 2:
                f = new Favourite_Fragment();
                break;
            case 3:
                f = new Post_Status_Fragment();
                break;
            case 4:
                f = new Settings_Fragment();
                break;
            default:
        }
        return f;
    }

    @Override
    public int getPageIconResId(int position) {
        // The tab strip calls this through IconTabProvider to draw an icon for each tab. It uses
        // the same index range as getItem.
        return ICON[position];
    }
}
