/*
 * pages lists constructors in tab order, so child i of ll_tabs maps to pages[i]. showPage hides
 * every fragment, then shows the one tagged page<i>, or adds a new one under that tag. Each page
 * is therefore built once and kept afterwards. commitNow applies the change at once, and each tab
 * view is marked selected by its index.
 */
package ncf.xzdyvi.nncwyh.activity

import androidx.fragment.app.Fragment
import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_main.*
import ncf.xzdyvi.nncwyh.ad.AdActivity
import ncf.xzdyvi.nncwyh.fragment.DemoFragment
import ncf.xzdyvi.nncwyh.fragment.HeadFragment
import ncf.xzdyvi.nncwyh.fragment.HomeFragment
import ncf.xzdyvi.nncwyh.fragment.Page2Fragment
import ncf.xzdyvi.nncwyh.fragment.SetFragment
import ncf.xzdyvi.nncwyh.fragment.Tab2Fragment
import ncf.xzdyvi.nncwyh.fragment.Tab3Fragment

/**
 * The launcher: one page a fragment, switched by the row of tabs. A page is made the first time
 * its tab is chosen.
 */
class MainActivity : AdActivity() {

    /**
     * ll_tabs must have no more children than these seven entries, or pages[index] throws.
     */
    private val pages = listOf<() -> Fragment>(::HomeFragment, ::Page2Fragment, ::HeadFragment,
        ::Tab2Fragment, ::Tab3Fragment, ::DemoFragment, ::SetFragment)

    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        for (i in 0 until ll_tabs.childCount) ll_tabs.getChildAt(i).setOnClickListener { showPage(i) }
        showPage(0)
    }

    private fun showPage(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // For example, the first showPage(2) hides page0, then adds a HeadFragment to fl_container
        // tagged page2. Later calls just show it again.
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val page = supportFragmentManager.findFragmentByTag("page$index")
        if (page == null) transaction.add(R.id.fl_container, pages[index](), "page$index") else transaction.show(page)
        transaction.commitNow()
        for (i in 0 until ll_tabs.childCount) ll_tabs.getChildAt(i).isSelected = i == index
    }
}
