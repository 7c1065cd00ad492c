/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package id.calbevel.berkarya.news;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "id.calbevel.berkarya.news.permission.C2D_MESSAGE";
    }
}
