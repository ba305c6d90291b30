// Stand-in for Matisse 0.5.x (com.zhihu.android:matisse, not served on Maven Central): base of the selection filters given to addFilter.
package com.zhihu.matisse.filter;

public abstract class Filter {
}
