/*
 * Holds a summary of one ITSO card, taken once in the constructor from the card's directory
 * entries, reader id, shell header and card type. The values are kept in final fields and returned
 * by the getters unchanged. Equality and hashing are built from all four fields, so two summaries
 * match only when every field matches.
 */
package com.ixmeto.rtd.enabler.types.card;

import com.ixmeto.rtd.enabler.types.card.itso.ITSOCard;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardType;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;

import java.io.Serializable;
import java.util.List;

/**
 * Summary of an ITSO card: directory entries, reader id, shell header and card type.
 */
public class CardInformation implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String readerId;
    private final ITSOShell shellHeader;
    private final List<DirEntry> dirEntries;
    private final ITSOCardType cardType;

    /**
     * The card's directory must already be loaded, because getDirFile() is dereferenced straight
     * away; a null directory throws a NullPointerException here.
     */
    public CardInformation(ITSOCard card) {
        dirEntries = card.getDirFile().getDirEntries();
        readerId = card.getReaderId();
        shellHeader = card.getShellHeader();
        cardType = card.getCardType();
    }

    public ITSOCardType getCardType() {
        return cardType;
    }

    public List<DirEntry> getIPEHeaderList() {
        return dirEntries;
    }

    public String getReaderId() {
        return readerId;
    }

    public ITSOShell getShellHeader() {
        return shellHeader;
    }

    /**
     * Uses the same four fields that equals checks, with null counted as 0, so summaries that are
     * equal also hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cardType == null) ? 0 : cardType.hashCode());
        result = prime * result + ((dirEntries == null) ? 0 : dirEntries.hashCode());
        result = prime * result + ((readerId == null) ? 0 : readerId.hashCode());
        result = prime * result + ((shellHeader == null) ? 0 : shellHeader.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof CardInformation))
            return false;
        CardInformation other = (CardInformation) obj;
        // The card type is compared by identity rather than with equals, unlike the other three
        // fields.
        if (cardType != other.cardType)
            return false;
        if (dirEntries == null) {
            if (other.dirEntries != null)
                return false;
        } else if (!dirEntries.equals(other.dirEntries))
            return false;
        if (readerId == null) {
            if (other.readerId != null)
                return false;
        } else if (!readerId.equals(other.readerId))
            return false;
        if (shellHeader == null) {
            if (other.shellHeader != null)
                return false;
        } else if (!shellHeader.equals(other.shellHeader))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Builds the text through the getters, so the directory entries appear under the
        // IPEHeaderList label.
        String stringValue = "CardInformation [IPEHeaderList=" + getIPEHeaderList() + ", ReaderId=" + getReaderId() + ", ShellHeader=" + getShellHeader() 
        + ", CardType=" + getCardType() + "]";
        return stringValue;
    }

}
