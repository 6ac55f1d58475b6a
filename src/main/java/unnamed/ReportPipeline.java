package unnamed;

import java.util.Map;

public final class ReportPipeline implements ReportHandler {

  public final ReportSink sink;
  public final MetadataSerializer formatter;
  public final MetadataEnricher enricher;

  public ReportPipeline(ReportSink sink, MetadataSerializer formatter, MetadataEnricher enricher) {
    this.sink = sink;
    this.formatter = formatter;
    this.enricher = enricher;
  }

  @Override
  public final String format(ReportEvent event) {
    MetadataEnricher enricher = this.enricher;
    Map metadata = event.getMetadata();

    // Enrichment changes the event's own metadata map before serializing, so the event keeps the
    // added entries afterwards.
    enricher.enrich(metadata);

    return formatter.serialize(metadata);
  }

  @Override
  public final void publish(ReportEvent event) {
    // Publishing always formats again, so every call enriches the same metadata once more.
    sink.send(format(event));
  }
}
