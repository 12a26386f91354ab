package androidx.constraintlayout.solver.widgets.analyzer;

/**
 * The app's own class under an optimizer name (not part of ConstraintLayout): the two objects that
 * WidgetApplication.initGlide stores in com.bumptech.glide.ReportHelpers.a and ReportHelpers.c. Nothing in the app
 * reads them back, so they carry no members.
 */
public final class q_2 {
}
