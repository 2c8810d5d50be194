/*
 * Runs Apollo queries and mutations on Dispatchers.IO and reports each result to a listener. Each
 * method creates a new CoroutineScope, launches a coroutine and executes the request. It calls
 * onSuccess when the response has data, and otherwise calls onFailure with the response's errors
 * or an empty list. Callbacks run on an IO worker thread, not the main thread.
 * queryLatestPositions handles a thrown exception differently from the other methods: it resets
 * static flags on MainMapActivity and does not call the listener.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Error
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApolloWrapper {
    /**
     * If an exception is thrown, this listener gets no callback at all, so the MainMapActivity
     * flags are the only sign that the request ended.
     */
    fun <D : Query.Data> queryLatestPositions(client : ApolloClient, query: Query<D>, listener: QueryApolloResponseListener<D>) {
        val coroutineScope = CoroutineScope(Dispatchers.IO)

        coroutineScope.launch {
            try {
                val response = client.query(query).execute()

                // Data takes priority: a response with both data and errors goes to onSuccess, and
                // its errors are not passed on.
                if (response.data != null) {
                    listener.onSuccess(response.data!!)
                } else {
                    // response.errors holds a list of all the errors
                    listener.onFailure(response.errors ?: emptyList())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // These three assignments mark the latest-positions request as not executing, not
                // cancelled and not successful.
                MainMapActivity.executingAsyncLatestPos = false;
                MainMapActivity.isAsyncLatestPosCancelled = false;
                MainMapActivity.didAsyncLatestPosExecuteSuccessfully = false;
            }
        }
    }

    /**
     * This method is for performing Query requests directly to Apollo Server.
     */
    fun <D : Query.Data> query(client : ApolloClient, query: Query<D>, listener: QueryApolloResponseListener<D>) {

        // A new scope is created for every call and is not tied to any lifecycle. The launched job
        // is not returned, so the caller cannot cancel it.
        val coroutineScope = CoroutineScope(Dispatchers.IO)

        coroutineScope.launch {
            try {
                val response = client.query(query).execute();

                if (response.data != null) {
                    listener.onSuccess(response.data!!);
                } else {
                    // response.errors holds a list of all the errors
                    listener.onFailure(response.errors ?: emptyList());
                }
            } catch (e: Exception) {
                // The failure is logged, and the listener gets it as its one error.
                e.printStackTrace();
                listener.onFailure(listOf(Error(e.toString(), null, null, null, null)));
            }
        }

    }

    /**
     * Works like query but sends the request through client.mutation, with the same data-first
     * rule for deciding between success and failure.
     */
    fun <D : Mutation.Data> mutate(client : ApolloClient, mutation: Mutation<D>, listener: MutationApolloResponseListener<D>) {
        val coroutineScope = CoroutineScope(Dispatchers.IO)

        coroutineScope.launch {
            try {
                val response = client.mutation(mutation).execute()

                if (response.data != null) {
                    listener.onSuccess(response.data!!)
                } else {
                    // response.errors holds a list of all the errors
                    listener.onFailure(response.errors ?: emptyList())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // As in query, the exception text becomes the message of a single Error, and every
                // other field of that Error is null.
                listener.onFailure(listOf(Error(e.toString(), null, null, null, null)))
            }
        }
    }



    /**
     * Its methods are called from the IO coroutine, so an implementation that updates views must
     * switch to the main thread.
     */
    interface MutationApolloResponseListener<T : Mutation.Data> {
        fun onSuccess(data: T)

        fun onFailure(error: List<com.apollographql.apollo3.api.Error>)
    }
    /**
     * A callback that throws inside onSuccess falls into query's catch block, so onFailure can
     * then be called as well.
     */
    interface QueryApolloResponseListener<T : Query.Data> {
        fun onSuccess(data: T)

        fun onFailure(error: List<com.apollographql.apollo3.api.Error>)
    }
}
