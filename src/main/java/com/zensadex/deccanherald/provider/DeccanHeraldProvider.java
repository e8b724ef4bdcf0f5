package com.zensadex.deccanherald.provider;

import com.zensadex.api.ZensaDexProvider;

/**
 * The news provider under the app's name; the manifest registers it with the app's authority.
 */
public class DeccanHeraldProvider extends ZensaDexProvider {
}
