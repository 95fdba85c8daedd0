/*
 * Backs a fragment pager with two parallel lists, one of fragments and one of titles, which are
 * read by position. AddFragment appends to both lists at once so that index i in each refers to
 * the same page.
 */
package com.velnedex.macbookair.lecturecloud

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A null FragmentManager makes the `!!` throw before the superclass is built.
 */
class ViewPageAdapter(fm :FragmentManager?):FragmentPagerAdapter(fm!!) {
val fragments = ArrayList<Fragment>()
val fragmentTitles = ArrayList<String>()
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitles[position]
    }

    /**
     * The page count comes from the titles list, which matches the fragments list as long as pages
     * are added only through AddFragment.
     */
    override fun getCount(): Int {
       return fragmentTitles.size
    }
    fun AddFragment(fragment: Fragment,title:String){
        fragments.add(fragment)
        fragmentTitles.add(title)
    }

}
