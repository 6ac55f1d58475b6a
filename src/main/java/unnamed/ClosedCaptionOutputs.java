package unnamed;

import java.util.List;

/**
 * Holds one output track per caption format, at the same index as the format in the list.
 */
public final class ClosedCaptionOutputs {
    public final List formats;
    public final TrackSink[] outputs;

    public final void bindOutputs(TrackSinkFactory output, TrackIdGenerator closedCaptionFormat) {
        TrackSink track;
        for (int outputIndex = 0; outputIndex < this.outputs.length; outputIndex++) {
            // A new id is taken for every output, so each caption format gets its own track.
            closedCaptionFormat.generateNewId();
            track = output.createTrack(closedCaptionFormat.getTrackId(), 3);
            CaptionFormat inputEntry = (CaptionFormat) this.formats.get(outputIndex);
            String sampleMimeType = inputEntry.sampleMimeType;
            boolean mimeTypeIsCea608 = "application/cea-608".equals(sampleMimeType);
            boolean sampleMimeType2 = true;
            if (!mimeTypeIsCea608) {
                if (!"application/cea-708".equals(sampleMimeType)) {
                    sampleMimeType2 = false;
                }
            }
            // Only CEA-608 and CEA-708 are accepted. Any other MIME type, including null, fails
            // the check.
            Checks.checkArgument(sampleMimeType2, "Invalid closed caption MIME type provided: ".concat(String.valueOf(sampleMimeType)));
            String language = inputEntry.id;
            // If the input format has no id, the generator's current format id is used instead.
            if (language == null) {
                language = closedCaptionFormat.getFormatId();
            }
            CaptionFormatBuilder outputFormat = new CaptionFormatBuilder();
            outputFormat.setId(language);
            outputFormat.setSampleMimeType(sampleMimeType);
            outputFormat.setSelectionFlags(inputEntry.selectionFlags);
            outputFormat.setLanguage(inputEntry.language);
            outputFormat.setAccessibilityChannel(inputEntry.accessibilityChannel);
            outputFormat.setInitializationData(inputEntry.initializationData);
            track.setFormat(outputFormat.build());
            this.outputs[outputIndex] = track;
        }
    }

    public ClosedCaptionOutputs(List inputFormats) {
        this.formats = inputFormats;
        // The array is sized to the format list. Its entries stay null until bindOutputs fills
        // them.
        this.outputs = new TrackSink[inputFormats.size()];
    }

    public final void seekTo(long  timeUs, ParsableBytes sampleBuffer) {
        // Caption data in the sample is split across the outputs bound above.
        CaptionSeiParser.consume(timeUs, sampleBuffer, this.outputs);
    }
}
