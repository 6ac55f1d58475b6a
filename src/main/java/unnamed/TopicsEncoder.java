package unnamed;

import android.util.Base64;

import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse;
import androidx.privacysandbox.ads.adservices.topics.Topic;

import java.util.List;

public final class TopicsEncoder implements Converter {
    public static final TopicsEncoder instance = new TopicsEncoder();

    @Override
    public final ListenableFuture convert(Object obj) {
        GetTopicsResponse response = (GetTopicsResponse) obj;
        TopicsListBuilder builder = TopicsList.newBuilder();
        for (Topic topic : (List<Topic>) response.a()) {
            TopicBuilder itemBuilder = TopicItem.newBuilder();
            itemBuilder.setTopicId(topic.c());
            itemBuilder.setTaxonomyVersion(topic.a());
            itemBuilder.setModelVersion(topic.b());
            builder.addTopic((TopicItem) itemBuilder.build());
        }
        // Flag 1 is Base64.NO_PADDING, so the trailing '=' characters are dropped.
        String result = Base64.encodeToString(((TopicsList) builder.build()).toByteArray(), 1);
        return Futures.immediateFuture(new TopicsResultHolder(result, 1, null));
    }
}
