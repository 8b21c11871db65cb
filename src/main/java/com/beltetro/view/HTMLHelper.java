package com.beltetro.view;

public class HTMLHelper {
    public String cutFrames(String html) {
        int startFrame;
        String result = html;
        String tmp = html;
        // Removes each iframe from just after the last '>' before it through its closing tag, or
        // through the end when it has none; an iframe at index 0 is left in place.
        while ((startFrame = tmp.indexOf("<iframe")) > 0) {
            startFrame = tmp.substring(0, startFrame).lastIndexOf(">") + 1;
            result = tmp.substring(0, startFrame);
            int endFrame = tmp.indexOf("</iframe>", startFrame);
            result += endFrame < 0 ? "" : tmp.substring(endFrame + "</iframe>".length());
            tmp = result;
        }
        return result;
    }

    /**
     * Wraps every anchor from the given index onward in its own body tag that sets link colours,
     * recursing once per link. An anchor with no closing tag is wrapped through the end.
     */
    public String changeLink(String html, int stratFirstLink) {
        String result = html;
        int startLink = stratFirstLink;
        if ((startLink = html.indexOf("<a href", startLink)) > 0) {
            result = html.substring(0, startLink);
            result += "<body link=\"orange\" vlink=\"#fffc730a\" alink=\"#fffc730a\">";
            int endLink = html.indexOf("</a>", startLink);
            endLink = endLink < 0 ? html.length() : endLink + "</a>".length();
            result += html.substring(startLink, endLink);
            startLink = endLink;
            result += "</body>";
            result += html.substring(startLink);
            // continue after the wrapped link, accounting for the inserted tags
            result = changeLink(result, result.length() - (html.length() - startLink));
        }
        return result;
    }
}
