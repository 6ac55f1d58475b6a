package unnamed;

public final class TrackScore extends BaseRank implements Comparable {
    public final boolean isDisabled;
    public final int finalScore;
    public final boolean primary;
    public final int matchScore;
    public final int matchIndex;
    public final boolean isDefault;
    public final boolean isForced;
    public final int bitCount;
    public final int score;

    public TrackScore(int preFlag, Format format, int i, Request6 request, int formatSupport, String preferredLanguage) {
        super(preFlag, format, i);
        int n;
        this.primary = RankingUtils.isSupported(formatSupport, false);
        int flags = this.format.d;
        int flagMask = request.selectionFlagMask;
        this.isDefault = (flags & 1) != 0;
        this.isForced = (flags & 2) != 0;
        ImmutableList languages = request.preferredLanguages;
        // With no preferred languages, a single empty tag is used so that the loop still scores
        // the format once.
        if (languages.isEmpty()) {
            languages = ImmutableList.of("");
        }
        int bestIndex = 0;
        int bestScore;
        while (true) {
            if (bestIndex >= languages.size()) {
                // When no language matches, the index becomes MAX_VALUE so the track sorts last by
                // language position.
                bestIndex = Integer.MAX_VALUE;
                bestScore = 0;
                break;
            }
            bestScore = RankingUtils.getMatchScore(this.format, (String) languages.get(bestIndex), false);
            if (bestScore > 0) {
                break;
            }
            ++bestIndex;
        }
        this.matchIndex = bestIndex;
        this.matchScore = bestScore;
        int roleFlags = this.format.e;
        // Always 0, so the branches that depend on bitCount are fixed by it.
        this.bitCount = Integer.bitCount(0);
        roleFlags = this.format.e;
        this.isDisabled = false;
        boolean bl = RankingUtils.normalizeLanguage(preferredLanguage) == null;
        this.score = RankingUtils.getMatchScore(this.format, preferredLanguage, bl);
        n = this.matchScore > 0 || request.preferredLanguages.isEmpty() && this.bitCount > 0 || this.isDefault || this.isForced && this.score > 0 ? 1 : 0;
        // The rank is 1 only when the format is supported and it matches a language or is default
        // or forced with a score.
        this.finalScore = RankingUtils.isSupported(formatSupport, request.allowExceedingCapabilities) && (n != 0) ? 1 : 0;
    }

    /**
     * Compares on support, then the earliest matching language, then match strength, then the
     * default flag. After that, forced flag ordering is reversed when a language matched.
     */
    public final int compareTrack(TrackScore other) {
        ComparisonChain result = ComparisonChain.start().d(this.primary, other.primary).compare(this.matchIndex, other.matchIndex, Ordering.c().a()).compare(this.matchScore, other.matchScore).compare(this.bitCount, other.bitCount).d(this.isDefault, other.isDefault);
        Ordering comparator = Ordering.c();
        if (this.matchScore != 0) {
            comparator = comparator.a();
        }
        ComparisonChain configResult = result.compare(this.isForced, other.isForced, comparator).compare(this.score, other.score);
        if (this.bitCount == 0) {
            configResult = configResult.e(this.isDisabled, other.isDisabled);
        }
        return configResult.result();
    }

    @Override
    public final int getRank() {
        return this.finalScore;
    }

    @Override
    public final boolean isEquivalent(BaseRank other) {
        TrackScore otherScore = (TrackScore) other;
        // Always false, so no two tracks are treated as equivalent.
        return false;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareTrack((TrackScore) obj);
    }
}
