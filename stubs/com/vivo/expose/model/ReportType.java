package com.vivo.expose.model;

/**
 * Stand-in for the exposure SDK's report type (com.vivo.expose.model.ReportType): the kind of
 * report an exposable view's items go to. The app's views only keep it.
 */
public class ReportType {
}
