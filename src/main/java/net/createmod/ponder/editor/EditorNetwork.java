/*
 * Carries structure-capture requests from client to server and the results back over one Forge
 * channel. The client sends a CaptureRequest with a request id and two corners. The server handler
 * checks permission, a per-player rate limit, selection size and distance, then captures the
 * region. It replies with a CaptureResult that echoes the id. On success the reply carries the
 * compressed bytes with an empty error; on failure it carries an empty array and a message. The
 * client hands all three values to the proxy.
 */
package net.createmod.ponder.editor;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.WeakHashMap;

import net.createmod.ponder.PonderMod;
import net.createmod.ponder.api.editor.CuboidSelection;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class EditorNetwork {
	public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("ponder_editor");

	private EditorNetwork() {
	}

	public static void register() {
		// Discriminators 0 and 1 identify each message on the wire, so both sides must register
		// them with the same ids.
		CHANNEL.registerMessage(CaptureHandler.class, CaptureRequest.class, 0, Side.SERVER);
		CHANNEL.registerMessage(ResultHandler.class, CaptureResult.class, 1, Side.CLIENT);
	}

	public static final class CaptureRequest implements IMessage {
		public long request;
		public BlockPos from;
		public BlockPos to;

		public CaptureRequest() {
		}

		/**
		 * The selection's min and max corners are sent, not the corners in the order they were
		 * picked.
		 */
		public CaptureRequest(long request, CuboidSelection selection) {
			this.request = request;
			this.from = selection.min();
			this.to = selection.max();
		}

		@Override
		public void fromBytes(ByteBuf buf) {
			request = buf.readLong();
			// Fields are read in the same order toBytes writes them: the id, then each corner as
			// one packed long.
			from = BlockPos.func_177969_a(buf.readLong());
			to = BlockPos.func_177969_a(buf.readLong());
		}

		@Override
		public void toBytes(ByteBuf buf) {
			buf.writeLong(request);
			buf.writeLong(from.func_177986_g());
			buf.writeLong(to.func_177986_g());
		}
	}

	public static final class CaptureResult implements IMessage {
		public long request;
		/**
		 * These defaults keep an unfilled result serializable; an empty error string means
		 * success.
		 */
		public String error = "";
		public byte[] bytes = new byte[0];

		public CaptureResult() {
		}

		CaptureResult(long request, byte[] bytes, String error) {
			this.request = request;
			this.bytes = bytes;
			this.error = error;
		}

		@Override
		public void fromBytes(ByteBuf buf) {
			request = buf.readLong();
			error = ByteBufUtils.readUTF8String(buf);
			int length = buf.readInt();
			// Negative lengths, lengths above the capture limit and lengths larger than the bytes
			// left in the packet are all rejected before the array is allocated.
			if (length < 0 || length > StructureCapture.MAX_COMPRESSED_BYTES || length > buf.readableBytes())
				throw new IllegalArgumentException("Invalid Ponder structure response length");
			bytes = new byte[length];
			buf.readBytes(bytes);
		}

		@Override
		public void toBytes(ByteBuf buf) {
			buf.writeLong(request);
			ByteBufUtils.writeUTF8String(buf, error);
			buf.writeInt(bytes.length);
			buf.writeBytes(bytes);
		}
	}

	public static final class CaptureHandler implements IMessageHandler<CaptureRequest, IMessage> {
		/**
		 * Holds each player's last capture time; weak keys let an entry drop once its player
		 * object is no longer reachable.
		 */
		private static final Map<EntityPlayerMP, Long> LAST = new WeakHashMap<>();

		@Override
		public IMessage onMessage(CaptureRequest message, MessageContext context) {
			EntityPlayerMP player = context.getServerHandler().field_147369_b;
			// The checks and the capture run in a task scheduled on the player's world, not
			// directly in this handler.
			player.func_71121_q().func_152344_a(() -> {
				CaptureResult response;
				try {
					// Capture is allowed in creative mode, or with permission level 2 for the
					// pondereditor command.
					if (!player.field_71075_bZ.field_75098_d && !player.func_70003_b(2, "pondereditor"))
						throw new IllegalArgumentException(
								"Creative mode or operator permission is required to capture structures");
					long now = System.currentTimeMillis();
					// A player with no entry counts as having last captured at time 0, so a first
					// request passes. A request 900 ms after the last one fails. The time is
					// stored before the size and distance checks, so a rejected selection still
					// starts the wait.
					if (now - LAST.getOrDefault(player, 0L) < 1000L)
						throw new IllegalArgumentException("Wait a second before capturing again");
					LAST.put(player, now);
					CuboidSelection selection = new CuboidSelection(message.from, message.to);
					selection.checkCaptureSize();
					// 16384 is 128 squared and the check uses squared distance. A corner 130
					// blocks away gives 16900 and fails.
					if (player.func_174818_b(selection.min()) > 16384.0
							|| player.func_174818_b(selection.max()) > 16384.0)
						throw new IllegalArgumentException("Stay within 128 blocks of both selection corners");
					response = new CaptureResult(message.request,
							StructureCapture.capture(player.field_70170_p, selection), "");
				} catch (Exception exception) {
					// Any failure still answers with the same request id. An exception without a
					// message falls back to its simple class name.
					response = new CaptureResult(message.request, new byte[0], exception.getMessage() == null
							? exception.getClass().getSimpleName() : exception.getMessage());
				}
				CHANNEL.sendTo(response, player);
			});
			// Returning null sends no direct reply; the response goes out from the scheduled task
			// instead.
			return null;
		}
	}

	public static final class ResultHandler implements IMessageHandler<CaptureResult, IMessage> {
		@Override
		public IMessage onMessage(CaptureResult message, MessageContext context) {
			PonderMod.proxy.receiveEditorCapture(message.request, message.bytes, message.error);
			return null;
		}
	}
}
