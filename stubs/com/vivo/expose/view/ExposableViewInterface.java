package com.vivo.expose.view;

import com.vivo.expose.model.ExposeItemInterface;
import com.vivo.expose.model.PromptlyOption;
import com.vivo.expose.model.ReportType;

/**
 * Stand-in for the exposure SDK's exposable-view type (com.vivo.expose.view.ExposableViewInterface):
 * what the SDK asks a view for, as the app's Exposable* views implement it.
 */
public interface ExposableViewInterface {
    void bindExposeItemList(ReportType reportType, ExposeItemInterface... exposeItemList);

    ExposeItemInterface[] getItemsToDoExpose();

    ReportType getReportType();

    PromptlyOption getPromptlyOption();

    boolean canDeepExpose();

    void setCanDeepExpose();
}
