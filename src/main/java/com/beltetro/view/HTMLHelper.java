package com.beltetro.view;

public class HTMLHelper {
    public String cutFrames(String html) {
        int startFrame;
        String result = html;
        String tmp = html;
        // Removes each iframe from the last '>' before it through its closing tag; an iframe at
        // index 0 is left in place.
        while ((startFrame = tmp.indexOf("<iframe")) > 0) {
            startFrame = tmp.substring(0, startFrame).lastIndexOf(">");
            result = tmp.substring(0, startFrame);
            result += tmp.substring(tmp.indexOf("</iframe>", startFrame) + "</iframe>".length());
            tmp = result;
        }
        return result;
    }

    /**
     * Wraps every anchor from the given index onward in its own body tag that sets link colours,
     * recursing once per link.
     */
    public String changeLink(String html, int stratFirstLink) {
        String result = html;
        int startLink = stratFirstLink;
        if ((startLink = html.indexOf("<a href", startLink)) > 0) {
            result = html.substring(0, startLink);
            result += "<body link=\"orange\" vlink=\"#fffc730a\" alink=\"#fffc730a\">";
            result += html.substring(startLink, html.indexOf("</a>", startLink) + "</a>".length());
            startLink = html.indexOf("</a>", startLink) + "</a>".length();
            result += "</body>";
            result += html.substring(startLink);
            // continue after the wrapped link, accounting for the inserted tags
            result = changeLink(result, result.length() - (html.length() - startLink));
        }
        return result;
    }
}
